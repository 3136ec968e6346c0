/*
 * Turns JSON text into the beans. parseJson reads an object of ten named string arrays into an
 * Action, and parseJson2 reads an array of frame-range objects into a single Motion plus its
 * Inside sound cues. Both methods catch JSONException, print its stack trace and still return the
 * partly filled bean, so callers get neither an exception from parsing nor null. The class holds
 * no state, so one instance can serve both calls.
 */
package com.dalvetro.talkingjimmy.json;

import com.dalvetro.talkingjimmy.bean.Action;
import com.dalvetro.talkingjimmy.bean.Inside;
import com.dalvetro.talkingjimmy.bean.Motion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class action {
	/**
	 * 待机解析
	 */
	public Action parseJson(String jsonString){
		
		Action action=new Action();

		try {
			JSONObject jsStr=new JSONObject(jsonString);
			// Every key is read with getJSONArray, so a missing or non-array key throws and skips
			// everything after it.
			JSONArray abreaksArray = jsStr.getJSONArray("break");
			ArrayList<String>abreaks=new ArrayList<>();
			for (int i = 0; i < abreaksArray.length(); i++) {
				// optString converts each element to text instead of throwing, whereas the other
				// nine lists use getString.
				String string = abreaksArray.optString(i);
				abreaks.add(string);
			}
			// abreak is set right away, while the other nine lists are set together at the end. If
			// a later key fails, the returned Action has abreak filled and the rest null.
			action.setAbreak(abreaks);
			
			JSONArray breathsArray = jsStr.getJSONArray("breath");
			ArrayList<String>breaths=new ArrayList<>();
			for (int i = 0; i < breathsArray.length(); i++) {
				String string = breathsArray.getString(i);
				breaths.add(string);
			}
			JSONArray headsArray = jsStr.getJSONArray("head");
			ArrayList<String>heads=new ArrayList<>();
			for (int i = 0; i < headsArray.length(); i++) {
				String string = headsArray.getString(i);
				heads.add(string);
			}
			JSONArray flowersArray = jsStr.getJSONArray("flower");
			ArrayList<String>flowers=new ArrayList<>();
			for (int i = 0; i < flowersArray.length(); i++) {
				String string = flowersArray.getString(i);
				flowers.add(string);
			}
			JSONArray magicflowersArray = jsStr.getJSONArray("magicFlower");
			ArrayList<String>magicflowers=new ArrayList<>();
			for (int i = 0; i < magicflowersArray.length(); i++) {
				String string = magicflowersArray.getString(i);
				magicflowers.add(string);
			}
			JSONArray talksArray = jsStr.getJSONArray("talk");
			ArrayList<String>talks=new ArrayList<>();
			for (int i = 0; i < talksArray.length(); i++) {
				String string = talksArray.getString(i);
				talks.add(string);
			}
			JSONArray thinksArray = jsStr.getJSONArray("think");
			ArrayList<String>thinks=new ArrayList<>();
			for (int i = 0; i < thinksArray.length(); i++) {
				String string = thinksArray.getString(i);
				thinks.add(string);
			}
			JSONArray watchsArray = jsStr.getJSONArray("watch");
			ArrayList<String>watchs=new ArrayList<>();
			for (int i = 0; i < watchsArray.length(); i++) {
				String string = watchsArray.getString(i);
				watchs.add(string);
			}
			JSONArray pianosArray = jsStr.getJSONArray("piano");
			ArrayList<String>pianos=new ArrayList<>();
			for (int i = 0; i < pianosArray.length(); i++) {
				String string = pianosArray.getString(i);
				pianos.add(string);
			}
			JSONArray dancesArray = jsStr.getJSONArray("dance");
			ArrayList<String>dances=new ArrayList<>();
			for (int i = 0; i < dancesArray.length(); i++) {
				String string = dancesArray.getString(i);
				dances.add(string);
			}
			action.setBreath(breaths);
			action.setHead(heads);
			action.setFlower(flowers);
			action.setMagicflower(magicflowers);
			action.setTalk(talks);
			action.setThink(thinks);
			action.setWatch(watchs);
			action.setPiano(pianos);
			action.setDance(dances);
			return action;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached only after an exception; a full parse returns from inside the try.
		return action;
	}
	/**
	 * 口型解析
	 */
	public Motion parseJson2(String jsonString){
		// One Motion and one sounds list serve the whole array, so each element overwrites the
		// scalar fields while its sound cues are appended. For two elements with 2 and 3 sounds,
		// the result carries the second element's frames and times and all 5 cues.
		Motion motion=new Motion();
		List<Inside> sounds=new ArrayList<>();
		
		try {
			JSONArray array=new JSONArray(jsonString);
			for (int i = 0; i <array.length(); i++) {
				JSONObject jObject = array.getJSONObject(i);
				
				String pictureName = jObject.getString("pictureName");
				String startFrame = jObject.getString("startFrame");
				String endFrame = jObject.getString("endFrame");
				String startTime = jObject.getString("startTime");
				String duration = jObject.getString("duration");
				String repeatCount = jObject.getString("repeatCount");
				String sounds_ = jObject.getString("sounds");
				motion.setPictureName(pictureName);
				motion.setStartFrame(startFrame);
				motion.setEndFrame(endFrame);
				motion.setStartTime(startTime);
				motion.setDuration(duration);
				motion.setRepeatCount(repeatCount);
				
				// The sounds value is read as text and parsed again as its own JSON array of
				// objects, each with name and startPlayTime.
				JSONArray array2=new JSONArray(sounds_);
				for (int j = 0; j < array2.length(); j++) {
					JSONObject jObject_ = array2.getJSONObject(j);
					String name=jObject_.getString("name");
					String startPlayTime=jObject_.getString("startPlayTime");
					Inside inside=new Inside();
					inside.setName(name);
					inside.setStartPlayTime(startPlayTime);
					sounds.add(inside);
				}
				// Setting the same list on every pass is what makes sounds keep the cues from
				// every element. For an empty outer array, setSounds is never called.
				motion.setSounds(sounds);
			}
					
				return motion;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return motion;
	}
}
