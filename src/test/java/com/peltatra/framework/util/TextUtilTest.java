/*
 * Pins two results of TextUtil.slice: a padded list with an empty middle piece, and an empty
 * separator on "ab".
 */
package com.peltatra.framework.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TextUtilTest {

	@Test
	public void sliceEndsWithAnEmptySeparator() {
		assertArrayEquals(new String[] { "a", "", "b" }, TextUtil.slice(" a,,b ", ",", true));
		assertArrayEquals(new String[] { "", "", "" }, TextUtil.slice("ab", "", false));
	}
}
