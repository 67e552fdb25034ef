/*
 * ODCP's server: the result address of the other app's request (CombineRequest.requestUrl), to
 * which ResultUploadTask posts the place results (PostODCP). It stores each upload under its path
 * and answers in the form the app reads (ResponseJPW); an upload without a work order id or
 * without results is refused with the reason.
 */
package com.welvador.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class OdcpHandlers {

    public static final String RESULT_PATH = "/odcp/results";

    private OdcpHandlers() {
    }

    public static StubServer register(StubServer server) {
        return server.handle(RESULT_PATH, (exchange, request) -> {
            JsonObject upload = new JsonParser().parse(request.bodyText()).getAsJsonObject();
            String reason = !upload.has("workOrderID") ? "workOrderID missing"
                    : !upload.has("signalStrengths") || upload.getAsJsonArray("signalStrengths").size() == 0 ? "no signal strengths" : null;
            if (reason == null) {
                server.put(request.path, request.bodyText());
            }
            StubServer.send(exchange, 200, "application/json", reason == null ? "{\"mIsSuccessful\":true}"
                    : "{\"mIsSuccessful\":false,\"mErrorInfo\":{\"mReason\":\"" + reason + "\"}}");
        });
    }
}
