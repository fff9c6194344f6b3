/*
 * Checks that PayMethodAdapter drops every old row when its method list is replaced by an empty
 * list or by null.
 */
package com.evvinia.EvviniaClient.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayMethodAdapterTest {

    /** A method list set empty after a full one leaves no rows of the old list. */
    @Test
    public void emptyMethodsLeaveNoRows() throws Exception {
        PayMethodAdapter adapter = new PayMethodAdapter(RuntimeEnvironment.getApplication());
        adapter.setMethods(Collections.singletonList(new JSONObject().put("method", "spay")));
        // One method gives two rows, so the count is not simply the list size.
        assertEquals(2, adapter.getCount());
        adapter.setMethods(Collections.emptyList());
        assertEquals(0, adapter.getCount());
        // Null is handled like an empty list and leaves zero rows.
        adapter.setMethods(null);
        assertEquals(0, adapter.getCount());
    }
}
