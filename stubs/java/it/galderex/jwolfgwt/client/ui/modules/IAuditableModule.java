// Stand-in for the maker's non-public jwolfgwt library: a module whose actions are audited.
package it.galderex.jwolfgwt.client.ui.modules;

public interface IAuditableModule {
	long getAuditId();
}
