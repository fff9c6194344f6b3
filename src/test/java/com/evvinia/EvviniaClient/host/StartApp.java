package com.evvinia.EvviniaClient.host;

import com.evvinia.EvviniaClient.WelcomeScreen;
import com.evvinia.server.PaymentServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (./start): runs the app under Robolectric on a 480x800 phone and works it by the
 * commands read from standard input, one a line, until EOF or the app closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartApp {
    /**
     * Printed once at start and again for any unknown command.
     */
    private static final String HELP = "Commands: tap <id name or text> | type <id name> <text> | select <id name> <item text>"
            + " | swipe <id name> left|right|up|down | back | quit"
            + " | show | wait";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when the run had no failures, else 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The stand-ins the app talks to start before the app.
        PaymentServer.start();

        Phone phone = new Phone(System.out);
        phone.start(WelcomeScreen.class);
        System.out.println(HELP);
        status(phone);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The closed check comes before readLine, so no further input is read once the app has
        // closed.
        while (!phone.closed() && (line = in.readLine()) != null) {
            // The limit of 3 keeps everything after the id as one word, e.g. "type login_et_pwd a
            // b" gives ["type", "login_et_pwd", "a b"].
            String[] words = line.trim().split("\\s+", 3);
            switch (words[0]) {
                case "tap":
                    if (words.length > 1) {
                        // Drops the leading "tap" from the trimmed line so a text with spaces
                        // survives whole, e.g. "tap Log in" taps "Log in".
                        phone.tap(line.trim().substring(3).trim());
                    }
                    break;
                case "type":
                    if (words.length > 1) {
                        // With no text given, the field is set to the empty string.
                        phone.type(words[1], words.length > 2 ? words[2] : "");
                    }
                    break;
                case "select":
                    if (words.length > 2) {
                        phone.select(words[1], words[2]);
                    }
                    break;
                case "swipe":
                    if (words.length > 2) {
                        phone.swipe(words[1], words[2]);
                    }
                    break;
                case "back":
                    phone.back();
                    break;
                case "quit":
                    phone.quit();
                    break;
                case "show":
                    System.out.print(phone.screenText());
                    // screenshot reads the current activity, so it is taken only while the app is
                    // still open.
                    if (!phone.closed()) {
                        System.out.println("Screen: " + phone.screenshot().getPath());
                    }
                    // continue skips the status line, since show changes nothing.
                    continue;
                case "wait":
                    phone.pump();
                    break;
                // A blank or all-space line splits to a single empty word and is ignored.
                case "":
                    continue;
                default:
                    System.out.println(HELP);
                    continue;
            }
            status(phone);
        }
        if (phone.closed()) {
            System.out.println("The app has closed.");
        }
    }

    /** One line: the screen on top, and the message of a dialog over it. */
    private static void status(Phone phone) {
        // current() is non-null here because the stack is not empty when the app is not closed.
        System.out.println(phone.closed() ? "(closed)" : "> " + phone.current().getClass().getSimpleName()
                + (phone.dialog() != null ? " + dialog" : ""));
    }
}
