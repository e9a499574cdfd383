/*
 * Walks every nested class of com.sytalio.R and checks each public field against the built app.
 * The resource entry at that number must carry the field's name, and com.JoyReading.R's field of
 * the same class and name must hold the same number.
 */
package com.JoyReading;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The given com.sytalio.R keeps its numbers: every id names the same resource in the built app. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void givenIdsNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : com.sytalio.R.class.getClasses()) {
            for (Field f : type.getFields()) {
                int id = f.getInt(null);
                assertEquals(type.getSimpleName() + "/" + f.getName(),
                        f.getName(), res.getResourceEntryName(id).replace('.', '_'));
                assertEquals(id, Class.forName("com.JoyReading.R$" + type.getSimpleName()).getField(f.getName()).getInt(null));
            }
        }
    }
}
