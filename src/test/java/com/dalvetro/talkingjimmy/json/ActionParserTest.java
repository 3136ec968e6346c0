/*
 * Checks the two parsers of the action class. parseJson2 reads an array of motions, keeps the last
 * motion's fields, collects the sounds of every motion, and returns numbers as strings. parseJson
 * fills an Action's lists, and when the dance key is missing, break is still set while breath
 * stays null.
 */
package com.dalvetro.talkingjimmy.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvetro.talkingjimmy.bean.Action;
import com.dalvetro.talkingjimmy.bean.Motion;

import org.junit.Test;

import java.util.Arrays;

public class ActionParserTest {
	@Test
	public void parseJson2TakesTheLastMotionAndEverySound() {
		// The dance sound comes first in the list, then the piano sound.
		Motion motion = new action().parseJson2("["
				+ "{\"pictureName\":\"dance\",\"startFrame\":0,\"endFrame\":3,\"startTime\":0,\"duration\":0.6,\"repeatCount\":1,"
				+ "\"sounds\":[{\"name\":\"dance1.wav\",\"startPlayTime\":0.1}]},"
				+ "{\"pictureName\":\"piano\",\"startFrame\":1,\"endFrame\":5,\"startTime\":2,\"duration\":0.4,\"repeatCount\":2,"
				+ "\"sounds\":[{\"name\":\"piano2.wav\",\"startPlayTime\":0.5}]}]");
		// Numbers such as 0.4 in the JSON come back as the strings "0.4".
		assertEquals(Arrays.asList("piano", "1", "5", "2", "0.4", "2"), Arrays.asList(motion.getPictureName(),
				motion.getStartFrame(), motion.getEndFrame(), motion.getStartTime(), motion.getDuration(), motion.getRepeatCount()));
		assertEquals(2, motion.getSounds().size());
		assertEquals("dance1.wav", motion.getSounds().get(0).getName());
		assertEquals("0.5", motion.getSounds().get(1).getStartPlayTime());
	}

	@Test
	public void parseJsonFillsEveryListAndStopsAtAMissingOne() {
		String lists = "\"breath\":[\"b0\"],\"head\":[\"h0\",\"h1\"],\"flower\":[],\"magicFlower\":[\"m0\"],"
				+ "\"talk\":[\"t0\"],\"think\":[],\"watch\":[\"w0\"],\"piano\":[\"p0\"]";
		// The empty lists for flower and think are accepted.
		Action action = new action().parseJson("{\"break\":[\"k0\"]," + lists + ",\"dance\":[\"d0\"]}");
		assertEquals(Arrays.asList("k0"), action.getAbreak());
		assertEquals(Arrays.asList("h0", "h1"), action.getHead());
		assertEquals(Arrays.asList("m0"), action.getMagicflower());
		assertEquals(Arrays.asList("d0"), action.getDance());

		// Without the dance key the result is partial: break is read but breath is not.
		Action partial = new action().parseJson("{\"break\":[\"k0\"]," + lists + "}");
		assertEquals(Arrays.asList("k0"), partial.getAbreak());
		assertNull(partial.getBreath());
	}
}
