package com.garnorix.photoeditor;

import static org.junit.Assert.assertEquals;

import com.garnorix.photoeditor.database.DbHelper;
import com.garnorix.photoeditor.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void app() {
        assertEquals(Global.class, RuntimeEnvironment.getApplication().getClass());
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        db.writeCategoryUnlocked(1, 2, 3);
        assertEquals(true, db.checkIfCatUnlocked(1, 2, 3));
    }
}
