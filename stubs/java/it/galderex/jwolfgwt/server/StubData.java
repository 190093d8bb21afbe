// Stand-in for the server of the maker's non-public jwolfgwt library: the application hands the
// data the stand-in server starts with through this interface (found with java.util.ServiceLoader).
package it.galderex.jwolfgwt.server;

public interface StubData {

	void load(StubStore store);
}
