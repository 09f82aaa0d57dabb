/*
 * Forwards the result of a country query to native code, posting each callback to the Cocos2d-x GL
 * thread so the native side never runs on the caller's thread. Success sends only the country
 * code, and failure sends the error code and message unchanged.
 */
package net.talveren.gamelib.payment.shop.cocos2dx;

import net.talveren.gamelib.payment.PaymentListener;
import net.talveren.gamelib.payment.shop.Country;

import org.cocos2dx.lib.Cocos2dxHelper;

public class QueryCountryListener implements PaymentListener<Country> {

    @Override
    public void onSuccess(final Country response) {
        // The response is read only when this runnable runs on the GL thread, so a null response
        // fails there rather than here.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnSuccess(response.getCountryCode());
            }
        });
    }

    @Override
    public void onError(final int code, final String response) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnFailure(code, response);
            }
        });
    }

    private native void nativeOnSuccess(String countryCode);

    private native void nativeOnFailure(int code, String response);
}
