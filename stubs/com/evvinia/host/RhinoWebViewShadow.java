// Stand-in for the WebView's script engine (Chromium's V8) when the app runs under Robolectric:
// javascript: URLs and evaluateJavascript scripts run in Rhino, one scope per WebView, and each
// addJavascriptInterface object is a global of that scope. A file:///android_asset/ page only runs
// its inline <script> elements. Nothing else of the browser is there.
package com.evvinia.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.WrappedException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowWebView;

/**
 * All scripts run synchronously on the calling thread, inside the synchronized run method. They
 * share one scope per shadow, which the first use creates lazily.
 */
@Implements(WebView.class)
@DoNotInstrument
public class RhinoWebViewShadow extends ShadowWebView {
    private static final String ASSETS = "file:///android_asset/";
    private static final Pattern INLINE_SCRIPT =
            Pattern.compile("<script(?![^>]*\\ssrc\\s*=)[^>]*>(.*?)</script>",
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @RealObject
    private WebView realView;
    private ScriptableObject scope;
    /** Text of each assets/JavaScript script to its path. */
    private Map<String, String> scriptAssets;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            run(url.substring("javascript:".length()), false);
            return;
        }
        super.loadUrl(url);
        if (url.startsWith(ASSETS)) {
            Matcher m = INLINE_SCRIPT.matcher(readAsset(url.substring(ASSETS.length())));
            while (m.find()) {
                run(m.group(1), false);
            }
        }
    }

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        synchronized (this) {
            Context cx = enter();
            try {
                // The object is visible to scripts at once. Android's WebView shows injected
                // objects only after the next page load, and only their @JavascriptInterface
                // methods, while Rhino exposes every public method.
                ScriptableObject.putProperty(scope(cx), name, Context.javaToJS(object, scope(cx)));
            } finally {
                Context.exit();
            }
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        // Android evaluates the script asynchronously and calls the callback later on the UI
        // thread. Here the callback runs before evaluateJavascript returns, and a script error
        // gives "null".
        String json = run(script, callback != null);
        if (callback != null) {
            callback.onReceiveValue(json);
        }
    }

    /** Runs script in this view's scope; gives its value as JSON text if asked ("null" after an error). */
    private synchronized String run(String script, boolean json) {
        Context cx = enter();
        try {
            Object value = cx.evaluateString(scope(cx), script, sourceName(script), 1, null);
            if (!json || value == null || value instanceof Undefined) {
                return "null";
            }
            Object text = NativeJSON.stringify(cx, scope, value, null, null);
            return text instanceof String ? (String) text : "null";
        } catch (RhinoException e) {
            System.err.println("JavaScript error: " + e.details() + " (" + e.sourceName() + ", line "
                    + e.lineNumber() + (e.lineSource() != null ? ": " + e.lineSource().trim() : "") + ")");
            System.err.print(e.getScriptStackTrace());
            if (e instanceof WrappedException) {
                ((WrappedException) e).getWrappedException().printStackTrace();
            }
            return "null";
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        WrapFactory wrapFactory = new WrapFactory();
        wrapFactory.setJavaPrimitiveWrap(false);
        cx.setWrapFactory(wrapFactory);
        return cx;
    }

    private ScriptableObject scope(Context cx) {
        if (scope == null) {
            scope = cx.initStandardObjects();
        }
        return scope;
    }

    /** The asset path of a script read from assets/JavaScript, else its first line, for errors. */
    private String sourceName(String script) {
        if (scriptAssets == null) {
            scriptAssets = new HashMap<>();
            addScriptAssets("JavaScript");
        }
        String name = scriptAssets.get(script.replace("\r", "").stripTrailing());
        String first = script.trim().split("\n", 2)[0].trim();
        return name != null ? name : first.length() > 60 ? first.substring(0, 60) + "..." : first;
    }

    private void addScriptAssets(String dir) {
        try {
            for (String file : realView.getContext().getAssets().list(dir)) {
                if (file.endsWith(".js")) {
                    String text = readAsset(dir + "/" + file).replace("\r", "").stripTrailing();
                    scriptAssets.put(text, dir + "/" + file);
                } else {
                    addScriptAssets(dir + "/" + file);
                }
            }
        } catch (IOException e) {
            // no such folder: no names
        }
    }

    private String readAsset(String path) {
        try (InputStream in = realView.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("WebView: cannot load " + ASSETS + path + ": " + e);
            return "";
        }
    }
}
