/*
 * Loads the app's common and Android bridge scripts into a Rhino context and checks, from Java,
 * what they send and how they handle answers. The Responder is exposed to the scripts under the
 * name JSResponser and records each message and response in the order they arrive. Each test
 * enters a Context in load and leaves it in exit. It drives the scripts with eval and feeds
 * answers back through Global.objcResponse, the way the app's Java side would.
 */
package com.evvinia.EvviniaClient.script;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/** The rules of the scripts' bridge: callbacks by id, used once; actions dispatched by "Module.function". */
public class BridgeRulesTest {
    /** What the scripts send to Java, as JSResponser would receive it. */
    public static final class Responder {
        /**
         * Holds flushed messages as they are, and responses with a "response:" prefix, so tests
         * can tell the two kinds apart by index.
         */
        public final List<String> messages = new ArrayList<String>();

        public void flushMessage(String message) {
            messages.add(message);
        }

        public void sendJsResponse(String response) {
            messages.add("response:" + response);
        }
    }

    /**
     * Entered on the test thread in load and left in exit. A Rhino Context is bound to the thread
     * that entered it.
     */
    private Context cx;
    private ScriptableObject scope;
    private final Responder responder = new Responder();

    @Before
    public void load() throws Exception {
        cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        scope = cx.initStandardObjects();
        // Set before the scripts are evaluated, so every call they make to JSResponser reaches the
        // responder.
        ScriptableObject.putProperty(scope, "JSResponser", Context.javaToJS(responder, scope));
        // The Android script is evaluated after the common one, into the same scope. The paths are
        // relative, so the tests must run from the module's root folder.
        for (String name : new String[] {"Common/global", "platform/android"}) {
            String path = "src/main/assets/JavaScript/" + name + ".js";
            cx.evaluateString(scope, new String(Files.readAllBytes(Paths.get(path)), "UTF-8"), path, 1, null);
        }
    }

    @After
    public void exit() {
        Context.exit();
    }

    private String eval(String script) {
        // Context.toString turns the script's value into text: a number 7 comes back as "7" and a
        // boolean as "true".
        return Context.toString(cx.evaluateString(scope, script, "test", 1, null));
    }

    @Test
    public void callbacksAnswerOnceByTheirId() {
        eval("var got = []; Platform.readLocal('a', function (d) { got.push('a' + d.v); });"
                + "Platform.readLocal('b', function (d) { got.push('b' + d.v); });");
        // Each request with a callback gets the next id, cb1 and then cb2.
        assertEquals("{\"handler\":\"readLocal\",\"params\":{\"key\":\"a\"},\"callbackId\":\"cb1\"}",
                responder.messages.get(0));
        eval("Global.objcResponse({responseId: 'cb2', data: {v: 2}});"
                + "Global.objcResponse({responseId: 'cb1', data: {v: 1}});"
                + "Global.objcResponse({responseId: 'cb1', data: {v: 3}});");
        // Answers reach their callbacks by id in whatever order they come. The second answer to
        // cb1 is dropped, so got holds "b2,a1" and no "a3".
        assertEquals("b2,a1", eval("got.join()"));
        eval("Platform.goBack()");
        // A call without a callback is sent with an empty callbackId. It is the third message,
        // after the two readLocal requests.
        assertEquals("{\"handler\":\"goBack\",\"params\":{\"name\":\"\"},\"callbackId\":\"\"}",
                responder.messages.get(2));
    }

    @Test
    public void actionsReachTheirModuleAndUnknownOnesAreIgnored() {
        eval("Global.define('M', {f: function (d) { M_got = d.x; }});");
        // Neither the missing function nor the unknown module makes eval throw. Only M.f runs, so
        // M_got is 7.
        eval("Global.sendAction('M.f', {x: 7}); Global.sendAction('M.missing', {}); Global.sendAction('Nobody.f', {});");
        assertEquals("7", eval("M_got"));
        eval("Global.endWelcome()");
        // The answer to cb1, the first callback made in this context, stores the version in
        // Global.systemInfo. The scripts then send welcome_init_end as the second message.
        eval("Global.objcResponse({responseId: 'cb1', data: {version: '1.0'}})");
        assertEquals("response:welcome_init_end", responder.messages.get(1));
        assertEquals("1.0", eval("Global.systemInfo.version"));
    }
}
