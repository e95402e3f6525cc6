/*
 * Base fragment that hands requests, progress dialogs and toasts to the hosting BaseActivity, and
 * keeps an optional inline error view. Subclasses turn the error view on by overriding
 * needErrorView; onActivityCreated then inflates it from the errorStub ViewStub, and its retry
 * button calls retryloading. Response checks read the result's JSON "code" and switch an
 * XRecyclerView into its empty, no-network or request-error state. Most delegating methods do
 * nothing, or return a default, when the fragment is detached or its host is not a BaseActivity.
 */
package com.jallario.kidstuff.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.entity.BaseResponseEntity;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.Go;
import com.jallario.kidstuff.util.InitUtil;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.requesterror.RequestErrorBase;
import com.jallario.kidstuff.widget.requesterror.SimpleRequestErrorWrapper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.ioc.Ioc;

import java.util.HashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class BaseFragment extends Fragment implements Thread.UncaughtExceptionHandler {

    /**
     * Returned when the fragment has no activity, so callers can tell this case apart from the -2,
     * 404, 500 and server codes below.
     */
    private static final int ACTIVITY_NULL_STATE = 2147473648;
    private RequestErrorBase mRequestWrapper;

    /**
     * Returns a status code and puts the list into the matching state. A failed request gives -2
     * when offline and 500 when online. An OK result with a null body gives 404. Otherwise the
     * JSON "code" is returned: for example {"code":"0"} with no "data" becomes 404 and shows
     * empty, while {"code":"0","data":[]} returns 0.
     */
    public int checkResponseForXRecyclerViewEmptyError(final XRecyclerView recyclerView, App.Result result) {
        int code;
        Activity activity = getActivity();
        if (activity == null) {
            code = ACTIVITY_NULL_STATE;
            return code;
        }
        if (!result.isOk()) {
            // Checks connectivity to tell a missing network apart from a server failure; only the
            // offline branch calls setNetworkMethod.
            if (!InitUtil.isConn(activity.getApplicationContext())) {
                InitUtil.setNetworkMethod(activity);
                progressDismis();
                code = -2;
                recyclerView.showNoNetWorkError();
            } else {
                progressDismis();
                code = 500;

                recyclerView.showRequestError();
            }
        } else if (result.object == null) {
            code = 404;
            recyclerView.showEmpty();
        } else {
            JsonParser parser = new JsonParser();
            JsonObject resultElement = parser.parse(result.object).getAsJsonObject();
            // The body must be a JSON object with a "code" field; otherwise parsing or getAsString
            // throws here.
            String codeText = resultElement.get("code").getAsString();
            // Falls back to "msg" when "message" is absent or JSON null; if neither is present,
            // message stays "".
            JsonElement messageElement = resultElement.get("message");
            if (messageElement == null || messageElement.isJsonNull()) {
                messageElement = resultElement.get("msg");
            }
            String message = "";
            if (messageElement != null && !messageElement.isJsonNull()) {
                message = messageElement.getAsString();
            }
            switch (codeText) {
                case "0":
                    JsonElement data = resultElement.get("data");
                    if (data == null) {
                        // Rewriting codeText makes the method return 404, so callers handle a
                        // success with no data the same as an empty result.
                        codeText = "404";

                        recyclerView.showEmpty();
                    }
                    break;
                // A "-1" code shows the server message and opens MainActivity with the extra
                // "opration" set to "logout".
                case "-1":
                    showErrorToast(message);
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("opration", "logout");
                    startActivity(intent);
                    break;
                case "500":
                    recyclerView.showRequestError();
                    break;
                case "404":
                    recyclerView.showEmpty();
                    break;
                default:
                    break;
            }//switch
            // Codes not matched above, such as "200", are returned unchanged; a code that is not
            // an integer throws NumberFormatException.
            code = Integer.valueOf(codeText);
        }
        return code;
    }

    /**
     * Retry hook for the error view; it does nothing by default, so subclasses override it to
     * reload.
     */
    protected void retryloading() {

    }

    private RequestErrorBase.RetryListener mRetryListener = new RequestErrorBase.RetryListener() {

        @Override
        public void retry() {
            retryloading();
        }
    };


    /**
     * Inflates the error view at most once: it needs needErrorView, an attached view and an
     * errorStub, and it skips the work if a wrapper was already set. The new wrapper is shown
     * right away.
     */
    private void initErrorView() {
        if (!needErrorView()) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (getView() == null || getView().findViewById(R.id.errorStub) == null) {
            return;
        }
        if (mRequestWrapper == null) {
            ViewStub view = (ViewStub) getView().findViewById(R.id.errorStub);
            view.setLayoutResource(R.layout.view_request_error);
            view.inflate();
            View rootView = getView().findViewById(R.id.containerErrorView);
            mRequestWrapper = new SimpleRequestErrorWrapper(rootView);
            mRequestWrapper.setRetryListener(mRetryListener);
            mRequestWrapper.show();
        }

    }

    /**
     * Needs mRequestWrapper to be set already; otherwise this throws NullPointerException.
     */
    public void dissmissErrorBase(){
        mRequestWrapper.dissmiss();
    }


    /**
     * Returns false when the host is not a BaseActivity.
     */
    public boolean checkResult(App.Result resultMap) {
        Object activity = getActivity();
        boolean ok = false;
        if (activity instanceof BaseActivity) {
            ok = ((BaseActivity) activity).checkResult(resultMap);
        }
        return ok;
    }

    public int checkResultOrEmpty(App.Result resultMap) {
        Object activity = getActivity();
        // Starts from the integer value of Constants.HTTP_UNKONWN and keeps it when there is no
        // BaseActivity host.
        int ok = Integer.valueOf(Constants.HTTP_UNKONWN);
        if (activity instanceof BaseActivity) {
            ok = ((BaseActivity) activity).checkResponse(resultMap);
        }
        return ok;
    }

    /**
     * Unchecked cast of the "data" entry; returns null when the map has no "data".
     */
    public HashMap<String, Object> getResultData(HashMap<String, Object> resultMap) {
        return (HashMap<String, Object>) resultMap.get("data");
    }


    public Go http(Object targetObj) {
        return http(targetObj, Boolean.valueOf(true));
    }


    /**
     * Returns null when the host is not a BaseActivity, so callers must check for null before
     * chaining.
     */
    public Go http(Object targetObj, Boolean showdialog) {
        Object activity = getActivity();
        Go go = null;
        if (activity instanceof BaseActivity) {
            go = ((BaseActivity) activity).http(targetObj, showdialog);
        }
        return go;
    }

    /**
     * While the inline error view is shown, it is the thing that gets dismissed; otherwise the
     * host's progress dialog is.
     */
    public void progressDismis() {
        if (isErrorViewShown()) {
            mRequestWrapper.dissmiss();
        } else {
            Object activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).progressDismis();
            }
        }
    }

    public void progressLoading() {
        // No dialog is shown while the inline error view is up, so the two never overlap.
        if (isErrorViewShown()) return;
        Object activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).progressLoading();
        }
    }

    public void progressLoading(String message) {
        if (isErrorViewShown()) return;
        Object activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).progressLoading(message);
        }
    }

    public void showToast(String message) {
        Object activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(message);
        }
    }

    public void showErrorToast(String message) {
        Object activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showErrorToast(message);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The Ioc library inflates the layout for this fragment, so subclasses do not override
        // onCreateView.
        return Ioc.getIoc().inflate(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because initErrorView needs getView(), which exists only after onCreateView.
        if (needErrorView()) {
            initErrorView();
        }
    }

    @Override
    public void onDetach() {

        Logger.d("BaseFragment", "Class:" + this.getClass().getSimpleName() + "is destroyed");
        super.onDetach();
    }

    /**
     * Only logs the thread name, message and stack trace; the exception is not rethrown.
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        System.out.println("This is:" + thread.getName() + ",Message:" + ex.getMessage());
        ex.printStackTrace();
    }

    /**
     * If this is called before onActivityCreated, initErrorView keeps the given wrapper and skips
     * inflating the stub.
     */
    public void setErrorWrapper(RequestErrorBase wrapper) {
        mRequestWrapper = wrapper;
    }

    /**
     * Returns false by default; return true to enable the inline error view and its loading and
     * error methods.
     */
    protected boolean needErrorView() {
        return false;
    }

    protected boolean isErrorViewShown() {
        return needErrorView() && mRequestWrapper != null && mRequestWrapper.isShown();
    }


    /**
     * When needErrorView is true, the wrapper must already exist or this throws
     * NullPointerException.
     */
    public void showLoading() {
        if (needErrorView()) {
            mRequestWrapper.startLoading();
            mRequestWrapper.show();
        }
    }

    public void showNetWorkError(CharSequence message){
        if (needErrorView()) {
            // The second argument is 0 here and 1 in showServerError, which lets the wrapper tell
            // a network error from a server error.
            mRequestWrapper.showError(message, 0);
            mRequestWrapper.show();
        }
    }
    public void showServerError(CharSequence message){
        if (needErrorView()) {
            mRequestWrapper.showError(message, 1);
            mRequestWrapper.show();
        }
    }


    /**
     * With no response, page > 0 shows a request error and page 0 shows no-network. A "404" or
     * "500" response code shows empty or an error and stops load-more; "200" and any other code
     * change nothing.
     */
    protected <T extends BaseResponseEntity> void onXShowErrorWithRequestError(T response, XRecyclerView recyclerView, int page) {
        if (response == null) {
            if (page > 0) {
                recyclerView.showRequestError();
            } else {
                recyclerView.showNoNetWorkError();
            }
        } else {
            switch (response.code) {
                case "200":
                    break;
                case "404":
                    recyclerView.showEmpty();
                    recyclerView.setNoMore(true);
                    break;
                case "500":
                    recyclerView.showRequestError();
                    recyclerView.setNoMore(true);
                    break;
            }
        }
    }
}
