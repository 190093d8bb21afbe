// Stand-in for the maker's non-public jwolfgwt library: thrown by a service when no user is logged
// in (or the session expired); JWAsyncCallback sends it to onAuthenticationFailure.
package it.galderex.jwolfgwt.shared.service;

public class NotLoggedException extends ServiceException {
	private static final long serialVersionUID = 1L;

	public NotLoggedException() {
	}

	public NotLoggedException(String message) {
		super(message);
	}
}
