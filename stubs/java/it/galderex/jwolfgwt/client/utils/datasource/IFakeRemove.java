// Stand-in for the maker's non-public jwolfgwt library: a data source implementing this does the
// remove on the client only, without calling the server.
package it.galderex.jwolfgwt.client.utils.datasource;

public interface IFakeRemove {
}
