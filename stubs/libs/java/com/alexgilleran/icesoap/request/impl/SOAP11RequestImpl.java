/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.request.impl;

import android.os.Handler;
import android.os.Looper;

import com.alexgilleran.icesoap.envelope.SOAPEnvelope;
import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.parser.XMLObjectParser;
import com.alexgilleran.icesoap.request.SOAP11Request;
import com.alexgilleran.icesoap.request.SOAPRequester;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A SOAP 1.1 request: sent on a worker thread; a 200 answer is parsed into the result class, a
 * 500 into its fault; the observer hears of the end on the main thread.
 */
class SOAP11RequestImpl<R> implements SOAP11Request<R> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SOAPRequest");
        thread.setDaemon(true);
        return thread;
    });

    private final SOAPRequester requester;
    private final String url;
    private final SOAPEnvelope envelope;
    private final String soapAction;
    private final Class<R> resultClass;
    private volatile boolean debugMode;
    private volatile R result;
    private volatile String responseXML;

    SOAP11RequestImpl(SOAPRequester requester, String url, SOAPEnvelope envelope, String soapAction, Class<R> resultClass) {
        this.requester = requester;
        this.url = url;
        this.envelope = envelope;
        this.soapAction = soapAction;
        this.resultClass = resultClass;
    }

    @Override
    public void execute(final SOAPObserver<R, SOAP11Fault> observer) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final SOAPException error = send();
            main.post(() -> {
                if (error != null) {
                    observer.onException(this, error);
                }
                observer.onCompletion(this);
            });
        });
    }

    /** @return the failure, or null when the answer was read */
    private SOAPException send() {
        try {
            SOAPRequester.Response response = requester.doSoapRequest(envelope, url, soapAction);
            if (debugMode) {
                responseXML = response.body;
            }
            if (response.status == 200) {
                result = XMLObjectParser.parse(response.body, resultClass);
                return null;
            }
            SOAP11Fault fault = null;
            try {
                fault = XMLObjectParser.parse(response.body, SOAP11Fault.class);
            } catch (RuntimeException notAFault) {
                // the message says the status only
            }
            return new SOAPException("HTTP " + response.status + (fault != null ? ", SOAP fault " + fault : ""));
        } catch (IOException e) {
            return new SOAPException("No answer from " + url, e);
        } catch (RuntimeException e) {
            return new SOAPException("Unreadable answer from " + url, e);
        }
    }

    @Override
    public R getResult() {
        return result;
    }

    @Override
    public String getResponseXML() {
        return responseXML;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
