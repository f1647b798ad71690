/*
 * Turns JSON text from the app's server into bean objects in one of two ways: by passing the whole
 * string to Gson with a TypeToken that names the target type, or by reading named keys one at a
 * time with org.json and calling the bean's setters. The methods share no state, since each call
 * builds its own Gson or JSONObject, so they can be called in any order. They differ in how they
 * fail: they may return null, return a partly filled object or list, let an exception reach the
 * caller, or throw JSONException. Discussion text takes its own path through highlight and
 * setColor, which build HTML that Html.fromHtml then renders.
 */
package cn.calsatec.util;

import android.text.Html;
import android.text.Spanned;

import cn.calsatec.bean.AmbryCommentBean;
import cn.calsatec.bean.BaseUser;
import cn.calsatec.bean.CollectionSortPo;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.bean.ContentBeanList;
import cn.calsatec.bean.CourseBean;
import cn.calsatec.bean.CourseCityBean;
import cn.calsatec.bean.CreditPo;
import cn.calsatec.bean.DetailCommodityBean;
import cn.calsatec.bean.DifferentDataBean;
import cn.calsatec.bean.DiscussionPo;
import cn.calsatec.bean.FansBean;
import cn.calsatec.bean.FocuseOnBean;
import cn.calsatec.bean.FrontAdPo;
import cn.calsatec.bean.HomeDataBean;
import cn.calsatec.bean.HomeInfoBean;
import cn.calsatec.bean.HomeMoreDataBean;
import cn.calsatec.bean.ImageSize;
import cn.calsatec.bean.ImageURI;
import cn.calsatec.bean.IntegralBean;
import cn.calsatec.bean.InterestsBean;
import cn.calsatec.bean.IsLikeRecipePo;
import cn.calsatec.bean.IsfollowPo;
import cn.calsatec.bean.JsonMessagePo;
import cn.calsatec.bean.ListPo;
import cn.calsatec.bean.MaterialPo;
import cn.calsatec.bean.MenuBean;
import cn.calsatec.bean.NewRecipeDetailBean;
import cn.calsatec.bean.NewRecipeDetailPo;
import cn.calsatec.bean.NewUserPo;
import cn.calsatec.bean.OnlineTeachBean;
import cn.calsatec.bean.OnlineTeachBoughtBean;
import cn.calsatec.bean.OnlineTeachCommentBean;
import cn.calsatec.bean.OnlineTeachIntroBean;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.bean.OnlineTeachStateBean;
import cn.calsatec.bean.OpenTeachBean;
import cn.calsatec.bean.PayBean;
import cn.calsatec.bean.PersonalMarkMessage;
import cn.calsatec.bean.PrivateMessagePo;
import cn.calsatec.bean.PushPo;
import cn.calsatec.bean.QuestionDetailBean;
import cn.calsatec.bean.RelatedBasePo;
import cn.calsatec.bean.RelatedModulePo;
import cn.calsatec.bean.RelatedRecipeBean;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.ResultResponse;
import cn.calsatec.bean.SearchRecipeBean;
import cn.calsatec.bean.ServiceProductItem;
import cn.calsatec.bean.SigninDetailPo;
import cn.calsatec.bean.StepPo;
import cn.calsatec.bean.SubClassidBean;
import cn.calsatec.bean.SystemPo;
import cn.calsatec.bean.TeachBannerBean;
import cn.calsatec.bean.ThoughTicketBuyBean;
import cn.calsatec.bean.ThoughTicketDetailBean;
import cn.calsatec.bean.TipsPo;
import cn.calsatec.bean.UserInterestsBean;
import cn.calsatec.bean.UserMessagePo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.bean.ValuePo;
import cn.calsatec.bean.VerSion;
import cn.calsatec.bean.VideoAdPo;
import cn.calsatec.bean.VideoInfo;
import cn.calsatec.bean.VideoStepPo;
import cn.calsatec.bean.VideoTeachCommentBean;
import cn.calsatec.bean.WalletBillListBean;
import cn.calsatec.bean.WalletPageBean;
import cn.calsatec.bean.WeiboFocuseBean;
import cn.calsatec.bean.WeiboPo;
import cn.calsatec.model.AuditRecipeBean;
import cn.calsatec.model.CollectionRecipeBean;
import cn.calsatec.model.Iscollected;
import cn.calsatec.model.LikeResult;
import cn.calsatec.model.MineCollectionRecipeBean;
import cn.calsatec.model.MineSortBean;
import cn.calsatec.model.NewCommentBean;
import cn.calsatec.model.RecipeInfoBean;
import cn.calsatec.model.SearchAutoPo;
import cn.calsatec.model.SpecialDetails;
import cn.calsatec.model.SpecialRecipePo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转对象类
 */
public class JsonToObject {
	
	/**
	 * This is the Gson pattern most methods here follow. fromJson copies matching JSON keys onto
	 * the bean's fields by reflection, ignores keys with no matching field, and leaves fields at
	 * their defaults when their key is absent. Gson itself returns null for null or empty input.
	 * Malformed JSON or a type mismatch throws inside the try, is printed, and also ends as null,
	 * so every caller must check for null.
	 */
	public static SystemPo jsonToSystemPo(String string) {
		SystemPo po = null;
		try
		{
			Gson gson=new Gson();
			po =gson.fromJson(string, new TypeToken<SystemPo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return po;
	}

    /**
     * Same null-on-failure rule as jsonToSystemPo. The Gson instance is created for this call and
     * then discarded, so no setting or cache carries over between calls.
     */
    public static HomeDataBean jsonToHomeDataBean(String string) {
        HomeDataBean bean = null;
        try
        {
            Gson gson=new Gson();
            bean =gson.fromJson(string, new TypeToken<HomeDataBean>(){}.getType());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return bean;
    }

    public static DifferentDataBean jsonToDifferentDataBean(String string) {
        DifferentDataBean bean = null;
        try
        {
            Gson gson=new Gson();
            bean =gson.fromJson(string, new TypeToken<DifferentDataBean>(){}.getType());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Same Gson contract. A null result can mean null input, empty input or text that failed to
     * parse, and the caller cannot tell which.
     */
    public static HomeMoreDataBean jsonToHomeMoreDataBean(String string) {
        HomeMoreDataBean bean = null;
        try
        {
            Gson gson=new Gson();
            bean =gson.fromJson(string, new TypeToken<HomeMoreDataBean>(){}.getType());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return bean;
    }
	
	public static FrontAdPo jsonToFrontAdPo(String string) {
		FrontAdPo po = null;
		try
		{
			Gson gson=new Gson();
			po =gson.fromJson(string, new TypeToken<FrontAdPo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return po;
	}
	
	/**
	 * Same Gson contract, returning null on any failure.
	 */
	public static IsfollowPo jsonToIsfollowPo(String string) {
		IsfollowPo po = null;
		try
		{
			Gson gson=new Gson();
			po =gson.fromJson(string, new TypeToken<IsfollowPo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return po;
	}
	
	/**
	 * Same Gson contract under a different parameter name: null for null, empty or unparsable
	 * text.
	 */
	public static ContentBeanList jsonToContentBeanList(String input)
	{
		ContentBeanList po = null;
		try
		{
			Gson gson=new Gson();
			po =gson.fromJson(input, new TypeToken<ContentBeanList>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return po;
	}
	/**
	 * Unlike its neighbours this has no try block, so a JsonSyntaxException from malformed text
	 * reaches the caller instead of becoming null. Null or empty input still yields null from
	 * Gson.
	 */
	public static BaseUser jsonUserPo(String Input){
		BaseUser po = null;
		Gson gson=new Gson();
		po =gson.fromJson(Input, new TypeToken<BaseUser>(){}.getType());
		return po;
	}
	public static Iscollected jsonToIscollected(String InPut){
		Iscollected iscollected=null;
		try
		{
			Gson gson=new Gson();
			iscollected =gson.fromJson(InPut, new TypeToken<Iscollected>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return iscollected;
	}
	
	/**
	 * Same Gson contract. Because failures are reduced to a printed stack trace and null, a caller
	 * cannot tell bad text apart from an empty response.
	 */
	public static VerSion jsonToVersion(String InPut){
		VerSion version=null;
		try
		{
			Gson gson=new Gson();
			version =gson.fromJson(InPut, new TypeToken<VerSion>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}
	
	public static NewCommentBean jsonToNewCommentBean(String InPut){
		NewCommentBean newCommentBean=null;
		try
		{
			Gson gson=new Gson();
			newCommentBean =gson.fromJson(InPut, new TypeToken<NewCommentBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return newCommentBean;
	}
	
	public static SearchAutoPo jsonToSearchAutoPo(String InPut){
		SearchAutoPo searchAuto=null;
		try
		{
			Gson gson=new Gson();
			searchAuto =gson.fromJson(InPut, new TypeToken<SearchAutoPo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return searchAuto;
	}
	
	/**
	 * Same Gson contract; the result is null whenever parsing fails.
	 */
	public static SubClassidBean jsonToSubClassidBean(String InPut){
		SubClassidBean subClassidBean=null;
		try
		{
			Gson gson=new Gson();
			subClassidBean =gson.fromJson(InPut, new TypeToken<SubClassidBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return subClassidBean;
	}
	public static MenuBean jsonToMenuBean(String Input){
		MenuBean menuBean=null;
		try
		{
			Gson gson=new Gson();
			menuBean =gson.fromJson(Input, new TypeToken<MenuBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return menuBean;
		
	}
	
	/**
	 * Same Gson contract, null on failure.
	 */
	public static MineCollectionRecipeBean jsonToMineCollectionRecipeBean(String InPut){
		MineCollectionRecipeBean mineCollectionRecipeBean=null;
		try
		{
			Gson gson=new Gson();
			mineCollectionRecipeBean =gson.fromJson(InPut, new TypeToken<MineCollectionRecipeBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return mineCollectionRecipeBean;
	}
	
	public static CollectionRecipeBean jsonToCollectionRecipeBean(String InPut){
		CollectionRecipeBean collectionRecipeBean=null;
		try
		{
			Gson gson=new Gson();
			collectionRecipeBean =gson.fromJson(InPut, new TypeToken<CollectionRecipeBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return collectionRecipeBean;
	}
	
	/**
	 * Parses a top-level JSON array. The anonymous TypeToken subclass keeps the element type
	 * List<SpecialRecipePo> at run time; without it Gson would fill the list with generic maps
	 * instead of SpecialRecipePo objects. Failure gives null, not an empty list.
	 */
	public static List<SpecialRecipePo> jsonToSpecialRecipePoList(String InPut){
		List<SpecialRecipePo> specialRecipePoList=null;
		try
		{
			Gson gson=new Gson();
			specialRecipePoList =gson.fromJson(InPut, new TypeToken<List<SpecialRecipePo>>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return specialRecipePoList;
	}
	
	public static SpecialDetails jsonToSpecialDetails(String InPut){
		SpecialDetails specialDetails=null;
		try
		{
			Gson gson=new Gson();
			specialDetails =gson.fromJson(InPut, new TypeToken<SpecialDetails>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return specialDetails;
	}
	
	public static LikeResult jsonToLikeResult(String InPut){
		LikeResult likeResult=null;
		try
		{
			Gson gson=new Gson();
			likeResult =gson.fromJson(InPut, new TypeToken<LikeResult>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return likeResult;
	}
	public static MineSortBean jsonToMineSortBean(String Input){
		MineSortBean mineSortBean=null;
		try
		{
			Gson gson=new Gson();
			mineSortBean =gson.fromJson(Input, new TypeToken<MineSortBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return mineSortBean;
	}
	
	/**
	 * Same Gson contract, null on failure.
	 */
	public static RecipeInfoBean jsonToRecipeInfoBean(String InPut){
		RecipeInfoBean recipeInfoBean=null;
		try
		{
			Gson gson=new Gson();
			recipeInfoBean =gson.fromJson(InPut, new TypeToken<RecipeInfoBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return recipeInfoBean;
	}
	
	public static AuditRecipeBean jsonToAuditRecipeBean(String InPut){
		AuditRecipeBean auditRecipeBean=null;
		try
		{
			Gson gson=new Gson();
			auditRecipeBean =gson.fromJson(InPut, new TypeToken<AuditRecipeBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return auditRecipeBean;
	}
	
	/**
	 * Same Gson contract, null on failure.
	 */
	public static NewRecipeDetailPo jsonToNewRecipeDetailPo(String input) {
		NewRecipeDetailPo po = null;
		try {
			Gson gson = new Gson();
			po = gson.fromJson(input,
					new TypeToken<NewRecipeDetailPo>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return po;
	}
	
	public static NewRecipeDetailBean jsonToNewRecipeDetailBean(String input) {
		NewRecipeDetailBean po = null;
		try {
			Gson gson = new Gson();
			po = gson.fromJson(input,
					new TypeToken<NewRecipeDetailBean>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return po;
	}

	/**
	 * Same Gson contract, null on failure.
	 */
	public static PersonalMarkMessage jsonToPersonalMarkMessage(String InPut){
		PersonalMarkMessage personalMarkMessage=null;
		try
		{
			Gson gson=new Gson();
			personalMarkMessage =gson.fromJson(InPut, new TypeToken<PersonalMarkMessage>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return personalMarkMessage;
	}
	public static SigninDetailPo jsonToSigninDetailPo(String input){
		SigninDetailPo po=null;
		try
		{
			Gson gson =new Gson();
			po=gson.fromJson(input,new TypeToken<SigninDetailPo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return po;
	}
	
	public static Result jsonToNewResult(String input) {
		Result result = null;
		Gson gson = new Gson();
		//判断json的格式，决定json是中转过的，还是没有中转过的;
		try {
			// First tries the wrapped form. The text is parsed as a ResultResponse and, if
			// hasResult reports an inner result, that result is taken through transResult.
			ResultResponse resultResponse = (ResultResponse)gson.fromJson(input, new TypeToken<ResultResponse<Object>>(){}.getType());
			if(resultResponse.hasResult()) {
				result = resultResponse.transResult();
			} else {
				// Text that parsed as a ResultResponse but carried no inner result is read again
				// as a plain Result.
				result = (Result)gson.fromJson(input, new TypeToken<Result>(){}.getType());
			}
		} catch (Exception e1) {
			// Any exception from the first attempt lands here. That includes a
			// NullPointerException at hasResult when Gson returned null for null or empty input.
			// The text is then read directly as a Result, which for that same null input gives
			// null again.
			try {
				result = (Result)gson.fromJson(input, new TypeToken<Result>(){}.getType());
			} catch (Exception e2) {
				try {
					e2.printStackTrace();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				// Both attempts failed, so the caller gets null rather than a partly built Result.
				result = null;
			}
			
		}
		return result;
	}

	public static IsLikeRecipePo jsonToIsLikeRecipePo(String input) {
		IsLikeRecipePo po=null;
		try
		{
			Gson gson =new Gson();
			po=gson.fromJson(input,new TypeToken<IsLikeRecipePo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return po;
	}
	
	public static PushPo jsonToNewPushPo(String Input){
		// The PushPo created here is always replaced. On success Gson's object takes its place, on
		// null or empty input Gson's null does, and on failure the explicit null below does, so
		// the method never returns this initial instance.
		PushPo pushPo = new PushPo();
		try
		{
			Gson gson=new Gson();
			pushPo = gson.fromJson(Input, new TypeToken<PushPo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
			pushPo = null;
		}
		return pushPo;	
	}
	
	public static WeiboFocuseBean jsonToWeiboFocuseBean(String input) {
		WeiboFocuseBean weiboFocuseBean=null;
		try
		{
			Gson gson=new Gson();
			weiboFocuseBean =gson.fromJson(input, new TypeToken<WeiboFocuseBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return weiboFocuseBean;
	}
	
	public static FocuseOnBean jsonToFocuseOnBean(String input){
		FocuseOnBean focuseOnBean=null;
		try {
			Gson gson=new Gson();
			focuseOnBean=gson.fromJson(input, new TypeToken<FocuseOnBean>(){}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
		return focuseOnBean;
		
	}
	
	public static AmbryCommentBean jsonToAmbryCommentBean(String InPut){
		AmbryCommentBean ambryCommentBean = null;
		try {
			Gson gson = new Gson();
			ambryCommentBean = gson.fromJson(InPut, new TypeToken<AmbryCommentBean>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ambryCommentBean;
	}
	
	public static DetailCommodityBean jsonToDetailCommodityBean(String InPut){
		DetailCommodityBean detailCommodityBean = null;
		try {
			Gson gson = new Gson();
			detailCommodityBean = gson.fromJson(InPut, new TypeToken<DetailCommodityBean>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailCommodityBean;
	}
	
	/**
	 * Like jsonUserPo, there is no try here, so parse errors propagate to the caller while null or
	 * empty input returns null.
	 */
	public static NewUserPo jsonToNewUserPo(String input){
		NewUserPo newUserPo = null;
		Gson gson = new Gson();
		newUserPo = gson.fromJson(input,new TypeToken<NewUserPo>(){}.getType());
		return newUserPo;
	}
	
	public static ValuePo jsonToValuePo(String InPut){
		ValuePo valuePo = null;
		try
		{
			Gson gson=new Gson();
			valuePo =gson.fromJson(InPut, new TypeToken<ValuePo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return valuePo;
	}
	
	public static JsonMessagePo jsonToJsonMessagePo(String InPut){
		JsonMessagePo jsonPo = null;
		try
		{
			Gson gson=new Gson();
			jsonPo =gson.fromJson(InPut, new TypeToken<JsonMessagePo>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonPo;
	}
	
	public static ListPo<ServiceProductItem> jsonToServiceProductItem(String InPut){
        // Returns the parsed ListPo only when getList gives a non-null list. Null or empty text
        // makes listPo null, so getList throws a NullPointerException that the catch turns into
        // null. JSON that parses but carries no list is also reported as null. An empty list still
        // passes, because only null is rejected.
        ListPo<ServiceProductItem> listPo =null;
        List<ServiceProductItem> list = null;
        try {
        	Gson gson=new Gson();
            listPo = gson.fromJson(InPut, new TypeToken<ListPo<ServiceProductItem>>() {
			}.getType());
            list = listPo.getList();
                        	
        } catch (Exception e) {
        	  e.printStackTrace();
        	  return null;
		}
        if(list==null){
        	  return null;
        }
        return listPo;
    }
	
	/**
	 * json转讨论
	 * @param jsonObject
	 * @return
	 */
	public static DiscussionPo jsonToDiscussion(JSONObject jsonObject){
		// Builds the bean by hand from an org.json object. Each getString throws JSONException for
		// a missing key, and the catch only prints it. The caller therefore still receives the
		// bean with every setter that ran before the missing key. For example, a missing "distime"
		// leaves contentid, id and discussion set and the remaining fields at their defaults.
		DiscussionPo  po = new DiscussionPo();
		try {
			po.setContentid(jsonObject.getString("contentid"));
			po.setId(jsonObject.getString("id"));
			String discussion = jsonObject.getString("discussion");
			// The regex is a character class holding '/', so the text is split at every single
			// slash. Example: "nice//@amy: thanks" splits into "nice", "" and "@amy: thanks". That
			// is three parts, so the length check passes; the blank part is dropped, two non-blank
			// parts remain, and discussion becomes "nice". A single slash, as in "a/b", yields two
			// parts and the text is kept whole.
			String[] str =discussion.split("[//]");//去掉回复中的 // 假设回复中有连续的两个 / 
			if(str.length>2){
				ArrayList<String> list=new ArrayList<String>();
				for(int i=0;i<str.length;i++){
					// split never yields null elements, so this test is what removes the empty and
					// whitespace-only pieces that appear between consecutive slashes.
					if(str[i]==null||str[i].trim().length()<=0){
						continue;
					}
					list.add(str[i]);
				}
				// With only one non-blank piece the original text, slashes included, is kept. For
				// example, "a// " splits into three parts, but only "a" survives the filter, so
				// discussion stays "a// ".
				if(list.size()>1){
					discussion=list.get(0);
				}
			}
			
			StringBuffer html=new StringBuffer();
			
	        // Text without '@' goes into the HTML unchanged. Text with '@' is marked up by
	        // highlight; if highlight throws, the buffer is cleared so no half-built markup
	        // remains, and the raw text is used instead.
	        if(discussion.indexOf("@")==-1){
	        	html.append(discussion);
	        	
	        }else{
	        	try {
	        		highlight(discussion,html);
				} catch (Exception e) {
					html.setLength(0);
					html.append(discussion);
				}
	        }
	        discussion=html.toString();
			//高亮处理
	        Spanned sp =Html.fromHtml(discussion);
			// Html.fromHtml parses the whole string, so '<' and '&' in the user's own text are
			// read as markup, alongside the font tags added by setColor.
			po.setDiscussion(sp);
			po.setDistime(jsonObject.getString("distime"));
			po.setUsertitle(jsonObject.getString("usertitle"));
			po.setWeiboid(jsonObject.getString("weiboid"));
			po.setCommentid(jsonObject.getString("commentid"));
			po.setUid(jsonObject.getString("uid"));
			po.setPic(jsonObject.getString("pic"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return po;
	}
	/**
	 * 处理评论中的@a ：回复
	 * @param data
	 * @param html
	 */
	private static void highlight(String data,StringBuffer html){
		// Works on the first '@' and the first ':' in data. With a colon present it copies the
		// text before '@', sends the span from '@' up to the colon to setColor, and adds the colon
		// back. It then recurses on the rest only if that rest contains another '@'. Without a
		// colon the whole text is copied unchanged. Trace "@amy:hi @bob:ok": the first pass emits
		// a coloured "@amy" and ":". The rest, "hi @bob:ok", recurses and emits "hi ", a coloured
		// "@bob" and ":". Finally "ok" is appended plainly.
		int atIndex=data.indexOf("@");
		int b=data.indexOf(":");
		if(b!=-1){
			// If a ':' comes before the first '@', as in "re:@amy" (atIndex 3, b 2), substring
			// throws StringIndexOutOfBoundsException. This method has no catch; jsonToDiscussion's
			// catch turns that into plain text.
			html.append(data.substring(0,atIndex));
			setColor(data.substring(atIndex,b),html);
			html.append(":");
			// Each call consumes everything up to and including one colon, so the string shrinks
			// on every recursion and the recursion ends.
			data=data.substring(b+1);
			int start=data.indexOf("@");//处理 ：后面的也是用@
			if(start==-1){
				html.append(data);
				return;
			}else{
				highlight(data,html);
			}
			
		}else{
			html.append(data);
		}
		
	}
	/**
	 *设置@a 到html中
	 * @param data
	 * @param html
	 */
	private static void setColor(String data,StringBuffer html){
		// When called from highlight, data always starts with '@', so lastIndexOf returning 0
		// means the span holds no further '@'. Only then is it wrapped in a font tag with colour
		// #C17D0D. A span such as "@a@b" has its last '@' at index 2 and is appended uncoloured.
		int start=data.lastIndexOf("@");
		if(start==0){
			html.append("<font color=\"#C17D0D\">");
			html.append(data);
			html.append("</font>");
		}else{
			html.append(data);
		}
	}
	
	public static Result jsonToResult(String input) {
		// Hand-written reader for the flat result form. All three values are read before any
		// setter runs, so a missing state, message or uri, or text that is not a JSON object,
		// gives null rather than a partly filled Result.
		Result result = new Result();
		try {
			JSONObject jsonObject = new JSONObject(input);
			int state = jsonObject.getInt("state");
			String message = jsonObject.getString("message");
			String uri = jsonObject.getString("uri");
			result.setState(state);
			result.setMessage(message);
			result.setUri(uri);
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}	
	
	public static HashMap<String, Boolean> jsonToRecipeHasVideoList(String input) {
		// Builds a map from recipe id to its hasVideo flag. An absent or non-array "list" gives
		// null, not an empty map, while an empty array gives an empty map. An element missing "id"
		// or "hasVideo" discards the whole map. A repeated id keeps the flag of the later element,
		// because put overwrites.
		HashMap<String, Boolean> recipeIdMap = new HashMap<String, Boolean>();
		try {
			JSONObject jsonObject = new JSONObject(input);
			if (jsonObject.optJSONArray("list") != null) {
				JSONArray arrays = jsonObject.getJSONArray("list");
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject recipeHasVideoObj = arrays.getJSONObject(i);
					recipeIdMap.put(recipeHasVideoObj.getString("id"), recipeHasVideoObj.getBoolean("hasVideo"));
				}
			} else {
				recipeIdMap = null;
			}
		} catch (JSONException e) {
			recipeIdMap = null;
			e.printStackTrace();
		}
		return recipeIdMap;
	}
	
	public static VideoInfo jsonToVideoInfo(String input) {
		// All six keys are required. The first missing one throws, and the half-filled VideoInfo
		// is replaced by null, so callers get either a complete object or null.
		VideoInfo videoInfo = new VideoInfo();
		try {
			JSONObject jsonObject = new JSONObject(input);
			videoInfo.setId(jsonObject.getString("id"));
			videoInfo.setName(jsonObject.getString("name"));
			videoInfo.setProject(jsonObject.getString("project"));
			videoInfo.setType(jsonObject.getString("type"));
			videoInfo.setUrlprefix(jsonObject.getString("urlprefix"));
			videoInfo.setStatus(jsonObject.getInt("status"));
		} catch (JSONException e) {
			videoInfo = null;
			e.printStackTrace();
		}
		return videoInfo;
	}
	
	public static VideoAdPo jsonToVideoAdPo(String input) {
		// Follows the same all-or-nothing rule as jsonToVideoInfo, across nine required keys.
		VideoAdPo videoAdPo = new VideoAdPo();
		try {
			JSONObject jsonObject = new JSONObject(input);
			videoAdPo.setId(jsonObject.getString("id"));
			videoAdPo.setAdvname(jsonObject.getString("advname"));
			videoAdPo.setStatus(jsonObject.getInt("status"));
			videoAdPo.setType(jsonObject.getString("type"));
			videoAdPo.setTime(jsonObject.getString("time"));
			videoAdPo.setUrl(jsonObject.getString("url"));
			videoAdPo.setAdvid(jsonObject.getString("advid"));
			videoAdPo.setUrlredirect(jsonObject.getString("urlredirect"));
			videoAdPo.setCleartype(jsonObject.getString("cleartype"));
		} catch (JSONException e) {
			videoAdPo = null;
			e.printStackTrace();
		}
		return videoAdPo;
	}
	
	public static ArrayList<VideoStepPo> jsonToVideoStepPo(String input) {
		try {
			// Keeps the array order, so each list index matches the element's position in "list".
			// A missing "list" or a step lacking ordernum or starttime returns null instead of a
			// partial list.
			ArrayList<VideoStepPo> list = new ArrayList<VideoStepPo>();
			JSONObject object = new JSONObject(input);
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) { 
				VideoStepPo videoStepPo = new VideoStepPo();
				JSONObject jsonObject = array.getJSONObject(i);
				int  ordernum = jsonObject.getInt("ordernum");
				int starttime = jsonObject.getInt("starttime");
				videoStepPo.setOrdernum(ordernum);
				videoStepPo.setStarttime(starttime);
				list.add(videoStepPo);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static UserMessagePo jsonToUserMessagePo(String input) {
		// The five counters are read before any setter runs, so a missing one returns null with
		// nothing half-set.
		UserMessagePo userMessagePo = new UserMessagePo();
		try {
			JSONObject jsonObject = new JSONObject(input);
			int atme = jsonObject.getInt("atme");
			int comment = jsonObject.getInt("comment");
			int common = jsonObject.getInt("common");
			int fans = jsonObject.getInt("fans");
			int secret = jsonObject.getInt("secret");
			
			// "aboutme" is optional. Its own catch swallows a missing or non-numeric value and
			// leaves the bean's default in place, without affecting the other counters.
			try {
				int aboutme = jsonObject.getInt("aboutme");
				userMessagePo.setAboutme(aboutme);
			}catch (Exception e){
			}
			
			userMessagePo.setAtme(atme);
			userMessagePo.setComment(comment);
			userMessagePo.setCommon(common);
			userMessagePo.setFans(fans);
			userMessagePo.setSecret(secret);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return userMessagePo;
	}
	
	public static List<String>  jsonToCollectionList(String json){
		try {
			// Collects the "cid" of each element of "list" in array order, keeping duplicates. Any
			// missing key or malformed element gives null rather than the ids read so far.
			List<String> list=new ArrayList<String>();
			JSONObject jsonObject=new JSONObject(json);
			JSONArray array=jsonObject.getJSONArray("list");
			for(int i=0;i<array.length();i++){
				JSONObject object=array.getJSONObject(i);
				String cid=object.getString("cid");
				list.add(cid);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static WeiboPo jsonToWeiboPo(JSONObject jsonObject) throws JSONException{
		// Declares JSONException and does not catch it, so any absent required key aborts the
		// whole read and the caller decides what to do. Android's getString turns non-string
		// values into their text, so a key such as "list" is stored as text whatever JSON type it
		// holds.
		WeiboPo weiboPo=new WeiboPo();
		weiboPo.setId(jsonObject.getString("id"));
		weiboPo.setNickname(jsonObject.getString("nickname"));
		weiboPo.setWeibo(jsonObject.getString("weibo"));
		weiboPo.setType(jsonObject.getString("type"));
		weiboPo.setPicid(jsonObject.getString("picid"));
		weiboPo.setList(jsonObject.getString("list"));
		weiboPo.setAddtime(jsonObject.getString("addtime"));
		weiboPo.setAddtimefull(jsonObject.getString("addtimeFull"));
		weiboPo.setUpdatetime(jsonObject.getString("updatetime"));
		weiboPo.setDisabled(jsonObject.getString("disabled"));
		weiboPo.setUid(jsonObject.getString("uid"));
		weiboPo.setPic(jsonObject.getString("pic"));
		weiboPo.setTitle(jsonObject.getString("title"));
		weiboPo.setRegion(jsonObject.getString("region"));
		weiboPo.setComment(jsonObject.getInt("comment"));
		weiboPo.setForward(jsonObject.getInt("forward"));
		weiboPo.setEnjoy(jsonObject.getInt("enjoy"));
		weiboPo.setMid(jsonObject.getString("mid"));
		// "terminal" is parsed as an int only when its text is non-blank, so an empty string
		// leaves the bean's default. A non-blank, non-numeric value makes getInt throw out of the
		// method.
		if(jsonObject.getString("terminal").trim().length()>0){
			weiboPo.setTerminal(jsonObject.getInt("terminal"));
		}
		weiboPo.setCollectionid(jsonObject.getString("collectionid"));
		weiboPo.setBannerimageid(jsonObject.getString("bannerimageid"));
		return weiboPo;
	}
	
	public static UsersPo jsonToUserPo(JSONObject userjson) throws JSONException{
		// id, pic, region, profile and title are required and throw to the caller. The five later
		// fields are optional, and each sits in its own try so that one missing key does not stop
		// the rest.
		String id=userjson.getString("id");
		String pic=userjson.getString("pic");
		String rigion=userjson.getString("region");
		String profile=userjson.getString("profile");
		String title=userjson.getString("title");
		UsersPo userPo = new UsersPo();
		userPo.setId(id);
		userPo.setPic(pic);
		userPo.setRegion(rigion);
		userPo.setTitle(title);
		userPo.setProfile(profile);
		try {
			String hasMobile = userjson.getString("hasMobile");
			userPo.setHasMobile(hasMobile);
		} catch (Exception e) {
		}
		try {
			String type = userjson.getString("type");
			userPo.setType(type);
		} catch (Exception e) {
		}
		try {
			String medal = userjson.getString("medal");
			userPo.setMedal(medal);
		} catch (Exception e) {
		}
		try {
			String authority = userjson.getString("authority");
			userPo.setAuthority(authority);
		} catch (Exception e) {
		}
		try {
			// sex arrives as text and goes through Integer.parseInt. So "1" is accepted, while "",
			// "1.0" or a missing key leave the default.
			int sex = Integer.parseInt(userjson.getString("sex"));
			userPo.setSex(sex);
		} catch (Exception e) {
		}
		return userPo;
	}
	
	
	public static CreditPo jsonToCreditPo(String input) throws JSONException{
		// Although the method declares JSONException, its body catches every exception, so callers
		// only ever see a CreditPo or null.
		try
		{
			Gson gson=new Gson();
			CreditPo  creditPo = gson.fromJson(input, new TypeToken<CreditPo>() {
			}.getType());
			return creditPo;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static ContentBean jsonToUserRecipe(JSONObject jsonObject) throws JSONException {
		// Reads five required keys. The first missing one throws JSONException to the caller, so
		// no partial bean is returned.
		ContentBean contentBean = new ContentBean();
		contentBean.setId(jsonObject.getString("id"));
		contentBean.setName(jsonObject.getString("name"));
		contentBean.setContent(jsonObject.getString("content"));
		contentBean.setImageid(jsonObject.getString("imageid"));
		contentBean.setState(jsonObject.getString("state"));
		return contentBean;
	}
	
	public static ContentBean jsonToUpdate(JSONObject jsonObject) throws JSONException {
		// Follows the same rule as jsonToUserRecipe but takes editid and editname instead of
		// state.
		ContentBean contentBean = new ContentBean();
		contentBean.setId(jsonObject.getString("id"));
		contentBean.setName(jsonObject.getString("name"));
		contentBean.setContent(jsonObject.getString("content"));
		contentBean.setImageid(jsonObject.getString("imageid"));
		contentBean.setEditid(jsonObject.getString("editid"));
		contentBean.setEditname(jsonObject.getString("editname"));
		return contentBean;
	}
	
	/**
	 * 转换首页菜谱
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static ContentBean jsonToNewIndex(JSONObject jsonObject) throws JSONException {
		// id, name and imageid are required and throw. The two try blocks hold optional groups.
		// Inside a group, the first failing read skips the rest of that group but keeps the
		// setters that ran before it. For example, if "content" is missing, editname is set while
		// author, editid and both lists stay unset.
		ContentBean contentBean = new ContentBean();
		contentBean.setId(jsonObject.getString("id"));
		contentBean.setName(jsonObject.getString("name"));
		contentBean.setImageid(jsonObject.getString("imageid"));
		try {
			contentBean.setCollectionCount(jsonObject.getString("collectionCount"));// 收藏
			contentBean.setLikeCount(jsonObject.getString("likeCount"));// 赞
			contentBean.setAuthorname(jsonObject.getString("authorname"));// 作者

		} catch (Exception e) {

		}
		try {
			contentBean.setEditname(jsonObject.getString("editname"));
			contentBean.setContent(jsonObject.getString("content"));
			// author is filled from the same "editname" value as editname.
			contentBean.setAuthor(jsonObject.getString("editname"));
			contentBean.setEditid(jsonObject.getString("editid"));
			// jsonToMaterial and jsonToStep catch their own element errors and return what they
			// parsed, so a bad element shortens a list rather than aborting this group. Only a
			// missing or non-array key throws here.
			contentBean.setMaterialList(jsonToMaterial(jsonObject.getJSONArray("materialList")));
			contentBean.setStepList(jsonToStep(jsonObject.getJSONArray("stepList")));
		} catch (Exception e) {
			
		}
		
		return contentBean;
	}

	public static List<String> jsonToStringList(String input) {
		// Elements of "list" are taken with getString, which turns numbers and nested values into
		// their text. Any failure returns null instead of the strings gathered so far.
		List<String> stringList = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(input);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				String str=jsonArray.getString(i);
				stringList.add(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return stringList;
	}

	public static ContentBean jsonToNewContentBean(String input) {
		// Same Gson contract as the other single-object readers. jsonToRecipe parses the same type
		// in the same way.
		try
		{
			Gson gson=new Gson();
			ContentBean  contentBean = gson.fromJson(input, new TypeToken<ContentBean>() {
			}.getType());
			return contentBean;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 积分
	 * @param json
	 * @return 
	 */
	public static IntegralBean jsonToIntegralBean(String json){
		try 
		{
			Gson gson = new Gson();
			return gson.fromJson(json, new TypeToken<IntegralBean>(){}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static ContentBean jsonToRecipe(String input) throws JSONException {
		// Declares JSONException but catches every exception, so, like jsonToNewContentBean, it
		// returns null on failure.
		try
		{
			Gson gson=new Gson();
			ContentBean  contentBean = gson.fromJson(input, new TypeToken<ContentBean>() {
			}.getType());
			return contentBean;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * json转时间
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Timestamp jsonToTimestamp(JSONObject jsonObject) throws JSONException {
		// "time" is read as a long of milliseconds since the epoch, which is what the Timestamp
		// constructor takes; for example, 0 gives the epoch instant itself.
		long  longTime=jsonObject.getLong("time");
		return new Timestamp(longTime);
	}
	
	/**
	 * json转食材
	 * @param jsonArray
	 * @return
	 */
	public static  ArrayList<MaterialPo> jsonStringToMaterial(JSONArray jsonArray){
		// Handles arrays whose elements are JSON text: each element is fetched as a string and
		// parsed again. Object elements also work, because getString turns an object into its JSON
		// text. On failure the list built so far is returned; an error in the third element, for
		// example, leaves the first two. A null array throws NullPointerException inside the try
		// and gives an empty list.
		ArrayList<MaterialPo> materiallist=new ArrayList<MaterialPo>();
		try {
			for(int i=0;i<jsonArray.length();i++){
				String jsonString=jsonArray.getString(i);
				JSONObject jsonObject=new JSONObject(jsonString);
				MaterialPo materialPo=new MaterialPo();
				materialPo.setContentid(jsonObject.getString("contentid"));
				materialPo.setDosage(jsonObject.getString("dosage"));
				materialPo.setId(jsonObject.getString("id"));
				materialPo.setMwikipediaid(jsonObject.getString("mwikipediaid"));
				materialPo.setName(jsonObject.getString("name"));
				materialPo.setOrdernum(jsonObject.getInt("ordernum"));
				materiallist.add(materialPo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return materiallist;	
	}

	/**
	 * json转食材
	 * @param jsonArray
	 * @return
	 */
	public static  ArrayList<MaterialPo> jsonToMaterial(JSONArray jsonArray){
		// Expects object elements directly. Like jsonStringToMaterial, it returns the items parsed
		// before the first failing element and never returns null.
		ArrayList<MaterialPo> materiallist=new ArrayList<MaterialPo>();
		try {
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				MaterialPo materialPo=new MaterialPo();
				materialPo.setContentid(jsonObject.getString("contentid"));
				materialPo.setDosage(jsonObject.getString("dosage"));
				materialPo.setId(jsonObject.getString("id"));
				materialPo.setMwikipediaid(jsonObject.getString("mwikipediaid"));
				materialPo.setName(jsonObject.getString("name"));
				materialPo.setOrdernum(jsonObject.getInt("ordernum"));
				materiallist.add(materialPo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return materiallist;	
	}

	/**
	 * json转步骤
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<StepPo> jsonToStep(JSONArray jsonArray){
		// Follows the same prefix-on-failure rule. A step whose "time" is absent or not numeric
		// ends the loop, and the steps before it are returned.
		ArrayList<StepPo> steplist=new ArrayList<StepPo>();
		try {
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				StepPo stepPo=new StepPo();
				stepPo.setContentid(jsonObject.getString("contentid"));
				stepPo.setImageid(jsonObject.getString("imageid"));
				stepPo.setDetails(jsonObject.getString("details"));
				stepPo.setId(jsonObject.getString("id"));
				stepPo.setTime(jsonObject.getInt("time"));
				steplist.add(stepPo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return steplist;	
	}
	
	/**
	 * json转小技巧
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<TipsPo> jsonToTip(JSONArray jsonArray){
		// Tips carry only contentid, details and id, and follow the same rule of returning the
		// items read before the first failure.
		ArrayList<TipsPo> tiplist=new ArrayList<TipsPo>();
		try {
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				TipsPo tipsPo=new TipsPo();
				tipsPo.setContentid(jsonObject.getString("contentid"));
				tipsPo.setDetails(jsonObject.getString("details"));
				tipsPo.setId(jsonObject.getString("id"));
				tiplist.add(tipsPo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tiplist;	
	}
	
	public static ListPo<PrivateMessagePo> jsonToPrivateMessagePoNew(String InPut){
        // Follows the same rule as jsonToServiceProductItem: null when parsing fails, when the
        // input is null or empty, or when getList gives null.
        ListPo<PrivateMessagePo> Listpo = null;
        try {
        	Gson gson=new Gson();
        	Listpo=gson.fromJson(InPut, new TypeToken<ListPo<PrivateMessagePo>>() {
			}.getType());
        	List<PrivateMessagePo> list=Listpo.getList();
        	if(list==null)
        		return null;
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
		}
        return Listpo;
    }
	
	/**
	 * json转私信
	 * @param InPut
	 * @return
	 */
	public static  ArrayList<PrivateMessagePo> jsonToPrivateMessagePo(String InPut){
		// Every listed key is required for each message, including total, audioid, alength, type
		// and isLink. The first element missing one ends the loop, and the messages read before it
		// are returned. Unparsable input or a missing "list" yields an empty list, never null.
		ArrayList<PrivateMessagePo> privateMessgaeList=new ArrayList<PrivateMessagePo>();
		try {
			  JSONObject jsonObject=new JSONObject(InPut);
			  JSONArray array=jsonObject.getJSONArray("list");
			  for(int i=0;i<array.length();i++){
				  JSONObject privateJson=array.getJSONObject(i);
				  PrivateMessagePo privateMessagePo=new PrivateMessagePo();
				  String addtime=privateJson.getString("addtime");
				  privateMessagePo.setAddtime(addtime);
				  String id=privateJson.getString("id");
				  privateMessagePo.setId(id);
				  String message=privateJson.getString("message");
				  privateMessagePo.setMessage(message);
				  String receiveName=privateJson.getString("receiveName");
				  privateMessagePo.setReceiveName(receiveName);
				  
				  String receivePic=privateJson.getString("receivePic");
				  privateMessagePo.setReceivePic(receivePic);
				  String receiveuid=privateJson.getString("receiveuid");
				  privateMessagePo.setReceiveuid(receiveuid);
				  String sendName=privateJson.getString("sendName");
				  privateMessagePo.setSendName(sendName);
				  String sendPic=privateJson.getString("sendPic");
				  privateMessagePo.setSendPic(sendPic);
				  String senduid=privateJson.getString("senduid");
				  privateMessagePo.setSenduid(senduid);
				  String talkid=privateJson.getString("talkid");
				  privateMessagePo.setTalkid(talkid);
				  int  total=privateJson.getInt("total");
				  privateMessagePo.setTotal(total);
				  
				  String audioid = privateJson.getString("audioid");
				  privateMessagePo.setAudioid(audioid);
				  String alength = privateJson.getString("alength");
				  privateMessagePo.setAlength(alength);
				  String type = privateJson.getString("type");
				  privateMessagePo.setType(type);
				  int isLink = privateJson.getInt("isLink");
				  privateMessagePo.setIsLink(isLink);
				  
				  privateMessgaeList.add(privateMessagePo);
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privateMessgaeList;	
	}
	
    public static ImageSize jsonToImageSize(String InPut){
        // Never returns null. Fields are set as they are read, so a missing "width" leaves imageid
        // and high filled and width at its default, and bad text returns an empty ImageSize.
        ImageSize imageSize = new ImageSize();
        try {
        	JSONObject jsonObject = new JSONObject(InPut);
        	String imageid = jsonObject.getString("imageid");
        	imageSize.setImageid(imageid);
        	int high = jsonObject.getInt("high");
        	imageSize.setHigh(high);
        	int width = jsonObject.getInt("width");
        	imageSize.setWidth(width);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return imageSize;
    }
    
    public static PushPo jsonToPushPo(String InPut){
		// Hand-written alternative to jsonToNewPushPo with the opposite failure rule: it always
		// returns a PushPo, filled up to the first missing key among imageid, title, type and url.
		PushPo pushPo = new PushPo();
		try {
			JSONObject jsonObject = new JSONObject(InPut);
			String imageid = jsonObject.getString("imageid");
			pushPo.setImageid(imageid);
			String title = jsonObject.getString("title");
			pushPo.setTitle(title);
			String type = jsonObject.getString("type");
			pushPo.setType(type);
			String url = jsonObject.getString("url");
			pushPo.setUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushPo;
	}
    
    public static List<CollectionSortPo> josonToCollectionSortPoList(String InPut){
		// Delegates each element to jsonToCollectionSortPo. A JSONException for a missing id or
		// name stops the loop and keeps the earlier entries; the result is never null.
		List<CollectionSortPo> collectionSortPoList = new ArrayList<CollectionSortPo>();
		try {
			JSONObject jsonObject = new JSONObject(InPut);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				CollectionSortPo collectionSortPo = jsonToCollectionSortPo(jsonArray.getJSONObject(i));
				collectionSortPoList.add(collectionSortPo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return collectionSortPoList;
	}
    
    public static CollectionSortPo jsonToCollectionSortPo(JSONObject jsonObject)
            throws JSONException {
        // createtime and recipeididlist are optional and silently skipped when absent. id and name
        // are required, and their JSONException reaches the caller.
        CollectionSortPo collectionSortPo = new CollectionSortPo();
        try {
        	String createtime=jsonObject.getString("createtime");
        	collectionSortPo.setCreatetime(createtime);
		} catch (Exception e) {
		}
        
        String id = jsonObject.getString("id");
        collectionSortPo.setId(id);
        String name = jsonObject.getString("name");
        collectionSortPo.setName(name);
        try {
            String recipeididlist = jsonObject.getString("recipeididlist");
            collectionSortPo.setRecipeididlist(recipeididlist);
        } catch (Exception e){
        }
        
        return collectionSortPo;
    }
    
    public static RelatedBasePo jsonToRelatedBasePo(JSONObject jsonObject) throws JSONException{
    	// All seven keys are required, and there is no catch, so the first missing one throws.
    	RelatedBasePo relatedBasePo = new RelatedBasePo();
    	String id = jsonObject.getString("id");
    	relatedBasePo.setId(id);
    	String connectionid = jsonObject.getString("connectionid");
    	relatedBasePo.setConnectionid(connectionid);
    	String connectiontype = jsonObject.getString("connectiontype");
    	relatedBasePo.setConnectiontype(connectiontype);
    	String subheading = jsonObject.getString("subheading");
    	relatedBasePo.setSubheading(subheading);
    	String title = jsonObject.getString("title");
    	relatedBasePo.setTitle(title);
    	String type = jsonObject.getString("type");
    	relatedBasePo.setType(type);
    	String url = jsonObject.getString("url");
    	relatedBasePo.setUrl(url);
        return relatedBasePo;
    }
    
    public static List<RelatedModulePo> josonToRelatedModulePoList(String InPut){
		// Same pattern as josonToCollectionSortPoList: a failing element stops the loop, the
		// earlier entries are returned, and the result is never null.
		List<RelatedModulePo> relatedModulePoPoList = new ArrayList<RelatedModulePo>();
		try {
			JSONObject jsonObject = new JSONObject(InPut);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				RelatedModulePo relatedModulePo = jsonToRelatedModulePo(jsonArray.getJSONObject(i));
				relatedModulePoPoList.add(relatedModulePo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return relatedModulePoPoList;
	}
    
    public static RelatedModulePo jsonToRelatedModulePo(JSONObject jsonObject) throws JSONException{
    	// Five keys are required, and orderno must be numeric; none of them is caught.
    	RelatedModulePo relatedModulePo = new RelatedModulePo();
    	String id = jsonObject.getString("id");
    	relatedModulePo.setId(id);
    	String description = jsonObject.getString("description");
    	relatedModulePo.setDescription(description);
    	String imageid = jsonObject.getString("imageid");
    	relatedModulePo.setImageid(imageid);
    	int orderno = jsonObject.getInt("orderno");
    	relatedModulePo.setOrderno(orderno);
    	String rid = jsonObject.getString("rid");
    	relatedModulePo.setRid(rid);
    	return relatedModulePo;
    }
    
    public static ImageURI jsonToImageURI(String InPut){
        // Same Gson contract, null on failure.
        ImageURI imageURI = null;
        try {
            Gson gson = new Gson();
            imageURI = gson.fromJson(InPut,
                    new TypeToken<ImageURI>() {
                    }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageURI;
    }
    
    
    public static InterestsBean jsonToInterestsBean(String input) {
        InterestsBean interestsBean = null;
        try {
            Gson gson = new Gson();
            interestsBean = gson.fromJson(input,
                    new TypeToken<InterestsBean>() {
                    }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return interestsBean;
    }
    
    
  	public static UserInterestsBean jsonToUserInterestsBean(String input) {
        UserInterestsBean userInterestsBean = null;
        try {
            Gson gson = new Gson();
            userInterestsBean = gson.fromJson(input,
                    new TypeToken<UserInterestsBean>() {
                    }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInterestsBean;
    }
    
  	public static CourseBean jsonToCourseList(String input) {
        // Parses the text into a single CourseBean object; failure gives null.
        CourseBean courseBean = null;
        try
		{
			Gson gson=new Gson();
			courseBean= gson.fromJson(input, new TypeToken<CourseBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
        return courseBean;
    }
  	
  	public static CourseCityBean jsonToCourseCitys(String input) {
  		CourseCityBean courseCityBean = null;
        try
		{
			Gson gson=new Gson();
			courseCityBean = gson.fromJson(input, new TypeToken<CourseCityBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return courseCityBean;
    }
  	
  	/**
  	 * Same Gson contract, null on failure.
  	 */
  	public static OnlineTeachBean jsonToAllOnlineTeachList(String input) {
  		OnlineTeachBean allOnlineTeachBean = null;
        try
		{
			Gson gson=new Gson();
			allOnlineTeachBean = gson.fromJson(input, new TypeToken<OnlineTeachBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return allOnlineTeachBean;
    }
  	
  	public static OnlineTeachIntroBean jsonToOnlineTeachIntro(String input) {
  		OnlineTeachIntroBean onlineTeachIntroBean = null;
        try
		{
			Gson gson=new Gson();
			onlineTeachIntroBean = gson.fromJson(input, new TypeToken<OnlineTeachIntroBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return onlineTeachIntroBean;
    }
  	
  	public static OnlineTeachStateBean jsonToOnlineTeachState(String input){
  		OnlineTeachStateBean onlineTeachStateBean = null;
        try
		{
			Gson gson=new Gson();
			onlineTeachStateBean = gson.fromJson(input, new TypeToken<OnlineTeachStateBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return onlineTeachStateBean;
    }
  	
  	/**
  	 * Same Gson contract, null on failure.
  	 */
  	public static OnlineTeachCommentBean jsonToOnlineTeachComment(String input){
  		OnlineTeachCommentBean onlineTeachCommentBean = null;
        try
		{
			Gson gson=new Gson();
			onlineTeachCommentBean = gson.fromJson(input, new TypeToken<OnlineTeachCommentBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return onlineTeachCommentBean;
    }
  	
  	public static VideoTeachCommentBean jsonToVideoTeachComment(String input){
  		VideoTeachCommentBean videoTeachCommentBean = null;
        try
		{
			Gson gson=new Gson();
			videoTeachCommentBean = gson.fromJson(input, new TypeToken<VideoTeachCommentBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return videoTeachCommentBean;
    }
  	
  	/**
  	 * Same Gson contract, null on failure.
  	 */
  	public static OnlineTeachBoughtBean jsonToOnlineTeachBoughtBean(String input){
  		OnlineTeachBoughtBean onlineTeachBoughtBean = null;
        try
		{
			Gson gson=new Gson();
			onlineTeachBoughtBean = gson.fromJson(input, new TypeToken<OnlineTeachBoughtBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return onlineTeachBoughtBean;
    }
    public static RelatedRecipeBean jsonToRelatedRecipeBean(String input){
    	RelatedRecipeBean relatedRecipeBean = null;
        try
		{
			Gson gson=new Gson();
			relatedRecipeBean = gson.fromJson(input, new TypeToken<RelatedRecipeBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return relatedRecipeBean;
    }
    public static HomeInfoBean jsonToHomeInfoBean(String input){
    	HomeInfoBean homeInfoBean = null;
        try
		{
			Gson gson=new Gson();
			homeInfoBean = gson.fromJson(input, new TypeToken<HomeInfoBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return homeInfoBean;
    }
    /**
     * Same Gson contract; callers must handle null for unparsable or empty text.
     */
    public static PayBean jsonToPayBean(String input){
    	PayBean payBean = null;
        try
		{
			Gson gson=new Gson();
			payBean = gson.fromJson(input, new TypeToken<PayBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return payBean;
    }
    public static ThoughTicketDetailBean jsonToThoughTicketDetailBean(String input){
    	ThoughTicketDetailBean thoughTicketDetailBean = null;
        try
		{
			Gson gson=new Gson();
			thoughTicketDetailBean = gson.fromJson(input, new TypeToken<ThoughTicketDetailBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return thoughTicketDetailBean;
    }
    public static ThoughTicketBuyBean jsonToThoughTicketBuyBean(String input){
    	ThoughTicketBuyBean thoughTicketBuyBean = null;
    	try
		{
			Gson gson=new Gson();
			thoughTicketBuyBean = gson.fromJson(input, new TypeToken<ThoughTicketBuyBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return thoughTicketBuyBean;
    }
    
    /**
     * Parses a top-level JSON array. The ArrayList TypeToken makes Gson build OnlineTeachPro
     * elements rather than generic maps, and failure returns null, not an empty list.
     */
    public static ArrayList<OnlineTeachPro> jsonToOnlineTeachProList(String input){
    	ArrayList<OnlineTeachPro> onlineTeachPro = null;
    	try
		{
			Gson gson=new Gson();
			onlineTeachPro = gson.fromJson(input, new TypeToken<ArrayList<OnlineTeachPro>>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return onlineTeachPro;
    }
    public static OpenTeachBean jsonToOpenTeachBean(String input){
    	OpenTeachBean openTeachBean = null;
    	try
		{
			Gson gson=new Gson();
			openTeachBean = gson.fromJson(input, new TypeToken<OpenTeachBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return openTeachBean;
    }
    /**
     * Same Gson contract, null on failure.
     */
    public static SearchRecipeBean josonToSearchRecipeBean(String input){
    	SearchRecipeBean searchRecipeBean = null;
    	try{
    		Gson gson = new Gson();
    		searchRecipeBean = gson.fromJson(input, new TypeToken<SearchRecipeBean>(){}.getType());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return searchRecipeBean;
    }
    public static FansBean jsonToFansBean(String input){
    	FansBean fansBean = null;
        try
		{
			Gson gson=new Gson();
			fansBean = gson.fromJson(input, new TypeToken<FansBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return fansBean;
    }
    public static WalletPageBean jsonToWalletPageBean(String input){
        // Returns Gson's result straight from the try. It returns null only after a caught failure
        // or for null or empty input.
        try
		{
			Gson gson=new Gson();
            return gson.fromJson(input, new TypeToken<WalletPageBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
    }
	public static WalletBillListBean jsonToWalletBillListBean(String input){
		try
		{
			Gson gson=new Gson();
			return gson.fromJson(input, new TypeToken<WalletBillListBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same Gson contract, null on failure.
	 */
	public static QuestionDetailBean jsonToQuestionDetailBean(String Input){
		QuestionDetailBean questionDetailBean=null;
		try
		{
			Gson gson=new Gson();
			questionDetailBean =gson.fromJson(Input, new TypeToken<QuestionDetailBean>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return questionDetailBean;
	}
	public static List<TeachBannerBean> jsonToBannerList(String input){
		// Like jsonToSpecialRecipePoList, this reads a top-level JSON array whose element type is
		// carried by the TypeToken, and returns null rather than an empty list when parsing fails.
		List<TeachBannerBean> teachBannerList = null;
		try
		{
			Gson gson = new Gson();
			teachBannerList = gson.fromJson(input, new TypeToken<List<TeachBannerBean>>(){}.getType());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return teachBannerList;
	}
}
