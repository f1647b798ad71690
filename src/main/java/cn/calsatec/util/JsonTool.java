/*
 * Converts JSON text into maps, lists and model beans. Most methods follow one pattern: build a
 * new Gson, describe the target with an anonymous TypeToken, parse, and on any exception print the
 * stack trace and return null, so callers must check for null. parseJson2Map and parseJson2ListMap
 * use org.json instead, the latter feeding each array element through jsonStr2Map.
 * jsonToRecipeList builds on jsonToMeRecipeList, mapToAd routes a map through org.json text into
 * Gson, and listToJson goes the other way.
 */
package cn.calsatec.util;

import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.bean.MineAnswerPro;
import cn.calsatec.bean.MinePageBean;
import cn.calsatec.bean.QuestionItem;
import cn.calsatec.bean.RewardsConfigBean;
import cn.calsatec.bean.UserPo;
import cn.calsatec.model.ActiveTaskBean;
import cn.calsatec.model.Ad;
import cn.calsatec.model.AtUser;
import cn.calsatec.model.Banner;
import cn.calsatec.model.CommentPo;
import cn.calsatec.model.CreateRecipe;
import cn.calsatec.model.EventBean;
import cn.calsatec.model.HomeSignMall;
import cn.calsatec.model.HomeTalk;
import cn.calsatec.model.MarkData;
import cn.calsatec.model.MeHomePage;
import cn.calsatec.model.MeRecipe;
import cn.calsatec.model.MeRelated;
import cn.calsatec.model.MeSpecial;
import cn.calsatec.model.PrivateMsg;
import cn.calsatec.model.RecUserBean;
import cn.calsatec.model.Recipe;
import cn.calsatec.model.Special;
import cn.calsatec.model.TalentShow;
import cn.calsatec.model.TalkBanner;
import cn.calsatec.model.TalkItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTool {

	public static Map<String, String> jsonStr2Map(String jsonStr) {
		Map<String, String> map;
		try {
			Gson gson = new GsonBuilder().create();
			// Each JSON value must be a scalar: Gson turns numbers and booleans into strings,
			// while a nested object or array throws and the whole map becomes null. A null or
			// empty input yields null with no exception.
			map = gson.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
			}.getType());
		} catch (Exception e) {
			return null;
		}

		return map;
	}

	public static Map<String, Object> parseJson2Map(String json) {
		Map<String, Object> map;
		try {
			// Values are stored as org.json returns them, so nested objects stay JSONObject or
			// JSONArray and a JSON null becomes JSONObject.NULL, not Java null; key order is lost
			// in the HashMap.
			JSONObject object = new JSONObject(json);
			Iterator<String> iterator = object.keys();
			map = new HashMap<String, Object>();
			String key;
			while (iterator.hasNext()) {
				key = iterator.next();
				map.put(key, object.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	public static List<Map<String, String>> parseJson2ListMap(
			String jsonStringList) {
		JSONArray array;
		List<Map<String, String>> list;
		try {
			// Input that isn't a JSON array returns null before any list is made, unlike the
			// element failures below.
			array = new JSONArray(jsonStringList);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		list = new ArrayList<Map<String, String>>();
		try {
			for (int i = 0; i < array.length(); i++) {
				// Each element is turned back into text and parsed with jsonStr2Map, so an element
				// with nested values adds a null entry and the loop goes on, while a non-object
				// element ends it with a ClassCastException. Example: [{"a":"1"},{"b":{"c":2}},3]
				// gives [{a=1}, null].
				list.add(jsonStr2Map(((JSONObject) array.get(i)).toString()));
			}
		} catch (Exception e) {
			// 已解析的部分仍然返回
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> jsonArrayToList(String json) {
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the element type List<String> at runtime,
			// which a plain class literal would lose to erasure.
			List<String> list = gson.fromJson(json,
					new TypeToken<List<String>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<MarkData> jsonToMarkList(String json) {
		try {
			Gson gson = new Gson();
			List<MarkData> list = gson.fromJson(json,
					new TypeToken<List<MarkData>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Banner> jsonToBannerList(String json) {
		try {
			Gson gson = new Gson();
			// Expects a JSON array; an object at the top level fails inside Gson and yields null.
			// JSON keys with no matching field in Banner are ignored.
			List<Banner> list = gson.fromJson(json,
					new TypeToken<List<Banner>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<TalkBanner> jsonToTalkBannerList(String json) {
		try {
			Gson gson = new Gson();
			List<TalkBanner> list = gson.fromJson(json,
					new TypeToken<List<TalkBanner>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static HomeSignMall jsonToHomeSignMall(String json) {
		try {
			Gson gson = new Gson();
			// For a plain class the TypeToken gives the same Type as HomeSignMall.class.
			HomeSignMall homeSignMall = gson.fromJson(json,
					new TypeToken<HomeSignMall>() {
					}.getType());
			return homeSignMall;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Recipe> jsonToRecipeList(String json) {
		try {
			// Items are parsed as MeRecipe first and each is wrapped in new Recipe(meRecipe); a
			// null inner result passes straight through as null.
			List<MeRecipe> meRecipes = jsonToMeRecipeList(json);
			if (meRecipes == null)
				return null;
			List<Recipe> recipes = new ArrayList<Recipe>();
			// An exception from the Recipe constructor also turns the whole result into null
			// rather than a partial list.
			for (MeRecipe meRecipe : meRecipes) {
				Recipe recipe = new Recipe(meRecipe);
				recipes.add(recipe);
			}
			return recipes;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Ad mapToAd(Map<String, String> map) {
		JSONObject jObject; // json对象
		// The map is written to JSON text with org.json, then read back by Gson so entries land on
		// Ad's fields by key; this step is outside the try, so its exceptions reach the caller
		// instead of becoming null.
		jObject = new JSONObject(map);
		String jsonString = jObject.toString();
		try {
			Gson gson = new Gson();
			Ad ad = gson.fromJson(jsonString, new TypeToken<Ad>() {
			}.getType());
			return ad;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Special> jsonToSpeicalList(String json) {
		try {
			Gson gson = new Gson();
			List<Special> list = gson.fromJson(json,
					new TypeToken<List<Special>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<HomeTalk> jsonToTalkList(String json) {
		try {
			Gson gson = new Gson();
			List<HomeTalk> list = gson.fromJson(json,
					new TypeToken<List<HomeTalk>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<TalentShow> jsonToTalentShowList(String json) {
		try {
			Gson gson = new Gson();
			List<TalentShow> list = gson.fromJson(json,
					new TypeToken<List<TalentShow>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<UserPo> jsonToUserPoList(String json) {
		try {
			Gson gson = new Gson();
			List<UserPo> list = gson.fromJson(json,
					new TypeToken<List<UserPo>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static AtPersonBean jsonToAtPersonBean(String json) {
		try {
			Gson gson = new Gson();
			AtPersonBean atPersonBean = gson.fromJson(json,
					new TypeToken<AtPersonBean>() {
					}.getType());
			return atPersonBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<AtUser> jsonToAtUserList(String json) {
		try {
			Gson gson = new Gson();
			List<AtUser> list = gson.fromJson(json,
					new TypeToken<List<AtUser>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<TalkItem> jsonToTalkItemList(String json) {
		try {
			Gson gson = new Gson();
			List<TalkItem> list = gson.fromJson(json,
					new TypeToken<List<TalkItem>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static TalkItem jsonToTalkItem(String json) {
		try {
			Gson gson = new Gson();
			// Parses one object; an array input fails and yields null, while jsonToTalkItemList
			// reads arrays.
			TalkItem talkItem = gson.fromJson(json,
					new TypeToken<TalkItem>() {
					}.getType());
			return talkItem;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static CommentPo jsonToCommentPo(String json) {
		try {
			Gson gson = new Gson();
			CommentPo exceptPo = gson.fromJson(json,
					new TypeToken<CommentPo>() {
					}.getType());
			return exceptPo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<MeRelated> jsonToMeRelatedList(String json) {
		try {
			Gson gson = new Gson();
			List<MeRelated> list = gson.fromJson(json,
					new TypeToken<List<MeRelated>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<PrivateMsg> jsonToPrivateMsgList(String json) {
		try {
			Gson gson = new Gson();
			List<PrivateMsg> list = gson.fromJson(json,
					new TypeToken<List<PrivateMsg>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static MeHomePage jsonToMeHomePage(String json) {
		try {
			Gson gson = new Gson();
			MeHomePage page = gson.fromJson(json,
					new TypeToken<MeHomePage>() {
					}.getType());
			return page;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static CreateRecipe jsonToCreateRecipe(String json) {
		try {
			Gson gson = new Gson();
			CreateRecipe createRecipe = gson.fromJson(json,
					new TypeToken<CreateRecipe>() {
					}.getType());
			return createRecipe;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<MeRecipe> jsonToMeRecipeList(String json) {
		try {
			Gson gson = new Gson();
			// This is also the first step of jsonToRecipeList, so changes to its null handling
			// change that method too.
			List<MeRecipe> MeRecipe_list = gson.fromJson(json,
					new TypeToken<List<MeRecipe>>() {
					}.getType());
			return MeRecipe_list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	public static List<MeSpecial> jsonToMeSpecialList(String json) {
		try {
			Gson gson = new Gson();
			List<MeSpecial> MeSpecial_list = gson.fromJson(json,
					new TypeToken<List<MeSpecial>>() {
					}.getType());
			return MeSpecial_list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static RecUserBean jsonToRecUser(String json) {
		try {
			Gson gson = new Gson();
			RecUserBean recUserBean = gson.fromJson(json,
					new TypeToken<RecUserBean>() {
					}.getType());
			return recUserBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String listToJson(List<?> list) {
		// Unlike the parsers there is no catch here; a null list gives the text "null".
		Gson gson = new Gson();
		return gson.toJson(list);
	}

	public static EventBean jsonToEventBean(String json) {
		try {
			Gson gson = new Gson();
			EventBean eventBean = gson.fromJson(json,
					new TypeToken<EventBean>() {
					}.getType());
			return eventBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ActiveTaskBean jsonToActiveTaskBean(String json) {
		try {
			Gson gson = new Gson();
			ActiveTaskBean bean = gson.fromJson(json,
					new TypeToken<ActiveTaskBean>() {
					}.getType());
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static MinePageBean jsonToMinePageBean(String json) {
		try {
			Gson gson = new Gson();
			MinePageBean bean = gson.fromJson(json,
					new TypeToken<MinePageBean>() {
					}.getType());
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<QuestionItem> jsonToQuestionItemList(String json) {
		try {
			Gson gson = new Gson();
			List<QuestionItem> list = gson.fromJson(json,
					new TypeToken<List<QuestionItem>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<MineAnswerPro> jsonToMineAnswerProList(String json) {
		try {
			Gson gson = new Gson();
			List<MineAnswerPro> list = gson.fromJson(json,
					new TypeToken<List<MineAnswerPro>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<AtPersonBean.ContactListBean> jsonToUserBeanList(String json) {
		try {
			Gson gson = new Gson();
			// The element type is the nested AtPersonBean.ContactListBean, so a bare array of
			// contact entries parses here, while jsonToAtPersonBean reads the enclosing object.
			List<AtPersonBean.ContactListBean> list = gson.fromJson(json,
					new TypeToken<List<AtPersonBean.ContactListBean>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static RewardsConfigBean jsonToRewardsConfigBean(String json) {
		try {
			Gson gson = new Gson();
			// As with the other single-bean methods, a null or empty string yields null from Gson
			// without reaching the catch.
			RewardsConfigBean bean = gson.fromJson(json,
					new TypeToken<RewardsConfigBean>() {
					}.getType());
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
