// Stand-in for the afinal library's AjaxCallBack: the answer of one FinalHttp request. Both methods
// run on the main thread; subclasses override them and may call super (which does nothing).
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

    public AjaxCallBack() {
    }

    /** The response body (always a String). */
    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no answer came; strMsg is the body or the error text. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
