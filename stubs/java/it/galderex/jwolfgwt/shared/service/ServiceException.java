// Stand-in for the maker's non-public jwolfgwt library: a failure of a service call, with a
// message for the user.
package it.galderex.jwolfgwt.shared.service;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException() {
	}

	public ServiceException(String message) {
		super(message);
	}
}
