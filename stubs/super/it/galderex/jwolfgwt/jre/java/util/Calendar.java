// Stand-in for the maker's non-public jwolfgwt library: GWT has no java.util.Calendar; this
// super-source gives the browser code the type with the member the code calls.
package java.util;

public abstract class Calendar {

	/**
	 * Abstract here; java.util.Calendar's getTime is final and concrete.
	 */
	public abstract Date getTime();
}
