/*
 * Starts MfrMessageActivity with a "body" extra and checks which activity the JSON's extra object
 * leads to, if any.
 */
package com.valrivel.app.ui.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.valrivel.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A vendor notification's click opens what its extra names. */
public class MfrMessageActivityTest extends AppTestCase {

    private Intent click(String body) {
        Intent intent = new Intent().putExtra("body", body);
        Robolectric.buildActivity(MfrMessageActivity.class, intent).setup();
        // Returns null when the body started nothing.
        return nextStarted();
    }

    @Test
    public void extraNamesTheTarget() throws Exception {
        route("/Web/common", Activity.class);
        // msgType 14 passes its url on to the web route as the url extra; msgType 3 opens a screen
        // flagged with push=true.
        Intent web = click("{\"extra\":{\"msgType\":14,\"url\":\"http://cms.example/a.html\"}}");
        assertEquals("http://cms.example/a.html", web.getStringExtra("url"));
        Intent centre = click("{\"extra\":{\"msgType\":3}}");
        assertTrue(centre.getBooleanExtra("push", false));
    }

    @Test
    public void bodyWithoutExtraOpensNothing() {
        // A body without extra, or one that is not JSON, starts nothing instead of failing.
        assertNull(click("{\"title\":\"t\"}"));
        assertNull(click("not json"));
    }
}
