/*
 * Stand-in for the result server of the recipes part. A recipe's saved test results are uploaded
 * (ServerClient.syncTestHistory) to the result path of the base address that the server settings
 * hold (ServerConfigManager's stored base address; the default addresses are hidden). The handler
 * keeps every uploaded row (an encrypted CSV line) in the order it came and answers as the result
 * server does, so the app marks the row and its recipe script uploaded. The other recipe requests
 * (work-order lists, cancelled tasks, failure statuses, task status and acknowledgements) go only to
 * hidden addresses and get no handler.
 */
package com.welvador.stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RecipeHandlers {

    public static final String RESULT_PATH = "/rest/TestResult/syncTestData";

    private RecipeHandlers() {
    }

    /** Returns the uploaded result rows, in the order they came. */
    public static List<String> results(StubServer server) {
        List<String> rows = new CopyOnWriteArrayList<>();
        server.handle(RESULT_PATH, (exchange, request) -> {
            rows.add(request.bodyText());
            StubServer.send(exchange, 200, "application/json", "{\"result\":\"success\"}");
        });
        return rows;
    }
}
