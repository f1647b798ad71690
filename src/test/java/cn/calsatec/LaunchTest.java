package cn.calsatec;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestCase {
    @Test
    public void logsIn() throws Exception {
        assertEquals("10001", login("13800000001", "secret1"));
    }
}
