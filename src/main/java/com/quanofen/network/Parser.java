/*
 * Turns quiz server JSON into bean objects: a category list, one question with its answer options,
 * the ids of the correct answers, a host and joiner score summary, and a prize. Each method reads
 * only keys that are present and not null. Each one catches any exception and prints its trace, so
 * a malformed response gives a partly filled, empty or null result rather than a crash. The class
 * has no fields, so one Parser can be reused for any number of calls.
 */
package com.quanofen.network;

import com.quanofen.bean.AnswerBean;
import com.quanofen.bean.CategoryBean;
import com.quanofen.bean.PrizeBean;
import com.quanofen.bean.QuesAnsBean;
import com.quanofen.bean.ScoreBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser {
	
	//parsing category names data
	public ArrayList<CategoryBean> parseCategory(JSONObject jsonObject){
	// The list is created before the try, so a null input, a missing key or an error returns an
	// empty list, or keeps the entries parsed before the error.
	ArrayList<CategoryBean> beanArrayList = new ArrayList<CategoryBean>();
	try{
		if(jsonObject!=null){
			if(!jsonObject.isNull("categoryName")){
				JSONArray jsonArray = jsonObject.getJSONArray("categoryName");
				if(jsonArray!=null && jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						CategoryBean bean = new CategoryBean();
						JSONObject jsonObj2 = jsonArray.getJSONObject(i);
						// An entry without a "Category" object is skipped. Otherwise the bean is
						// added with whichever of name and id are present.
						if(!jsonObj2.isNull("Category")){
							JSONObject jsonObj3 = jsonObj2.getJSONObject("Category");
							if(!jsonObj3.isNull("category_name"))
								bean.setCategoryname(jsonObj3.getString("category_name"));
							if(!jsonObj3.isNull("id"))
								bean.setCategoryid(jsonObj3.getString("id"));
							beanArrayList.add(bean);
						}
					}
				}
			}
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	return beanArrayList;
}
	
	
	//parsing Ques, ans and categoryName from jsonobject
	public QuesAnsBean parseQuesAns(JSONObject jsonObject){
		
		// The bean stays null unless status equals SUCCESS, ignoring case. If "status" is missing,
		// getString throws, the exception is caught, and null is returned.
		QuesAnsBean bean = null;
		ArrayList<String> ansIdArray = new ArrayList<String>();
		ArrayList<String> ansStringArray = new ArrayList<String>();
		ArrayList<String> ansPointArray = new ArrayList<String>();
		try{
			if(jsonObject!=null 
					&& jsonObject.getString("status").equalsIgnoreCase("SUCCESS"))
			{
				bean = new QuesAnsBean();
				//parsing quiz array
				if(!jsonObject.isNull("quizArray")){
					JSONObject jsonObj = jsonObject.getJSONObject("quizArray");
					if(!jsonObj.isNull("Quiz")){
						jsonObj = jsonObj.getJSONObject("Quiz");
						if(!jsonObj.isNull("question"))
							bean.ques = jsonObj.getString("question");
						if(!jsonObj.isNull("difficulties"))
							bean.difficulty = Integer.parseInt(jsonObj.getString("difficulties"));
						if(!jsonObj.isNull("id"))
							bean.quesId = jsonObj.getString("id");
					}
				}
				
				//parsing answer array
				if(!jsonObject.isNull("answerArray")){
					JSONArray jsonArray = jsonObject.getJSONArray("answerArray");
					if(jsonArray!=null && jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
							JSONObject json = jsonArray.getJSONObject(i);
							if(!json.isNull("QuizAnswer")){
								JSONObject jObj = json.getJSONObject("QuizAnswer");
								// Each list gets an entry only when its own key is present. The
								// three lists therefore line up by index only if every answer
								// carries all three keys.
								if(!jObj.isNull("id"))
									ansIdArray.add(jObj.getString("id"));
								if(!jObj.isNull("answer_option"))
								ansStringArray.add(jObj.getString("answer_option"));
								if(!jObj.isNull("answer_point"))
								ansPointArray.add(jObj.getString("answer_point"));
							}
						}
						// The lists are attached only when answerArray has at least one entry.
						bean.id = ansIdArray;
						bean.ans = ansStringArray;
						bean.points = ansPointArray;
					}
				}
				
				//parsing categoryName
				if(!jsonObject.isNull("categoryName")){
					JSONArray jsonArray = jsonObject.getJSONArray("categoryName");
					if(jsonArray!=null && jsonArray.length()>0){
						// Only the first element is read, and its category_name sits directly on
						// it, not under a nested "Category" object as in parseCategory.
						JSONObject jsonObj = jsonArray.getJSONObject(0);
						if(!jsonObj.isNull("category_name"))
							bean.categoryName = jsonObj.getString("category_name");
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bean;
	}
	
	
	//parsing Correct answers
	public AnswerBean parseCorrectAnswers(JSONObject jsonObject){
		
		AnswerBean bean = new AnswerBean();
		// The list is set up front, so callers get an empty list, not null, when rightAnswerArray
		// is absent or the input is null.
		bean.correctAnswersId = new ArrayList<String>();
		try{
			if(jsonObject!=null){
				JSONObject jsonObj;
				if(!jsonObject.isNull("status")){
					// The status is copied as-is. Unlike parseQuesAns, this method parses the
					// answers whatever the status value is.
					bean.status = jsonObject.getString("status");
				}
				if(!jsonObject.isNull("rightAnswerArray")){
					JSONArray ansArray = jsonObject.getJSONArray("rightAnswerArray");
					if(ansArray!=null && ansArray.length()>0){
						for(int i=0;i<ansArray.length();i++){
							jsonObj=  ansArray.getJSONObject(i);
							if(!jsonObj.isNull("QuizAnswer")){
								jsonObj=  jsonObj.getJSONObject("QuizAnswer");
								if(!jsonObj.isNull("id")){
									bean.correctAnswersId.add(jsonObj.getString("id"));
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return bean;
	}
	
	
	//parsing score
	public ScoreBean parseScore(JSONObject jsonObject){
		ScoreBean bean = new ScoreBean();
		// A null input returns a bean with no fields set. All scores stay strings.
		if(jsonObject!=null){
			try{
				if(!jsonObject.isNull("status")){
					bean.status = jsonObject.getString("status");
				}
				if(!jsonObject.isNull("joinLastRoundScore")){
					bean.joinLastRoundScore = jsonObject.getString("joinLastRoundScore");
				}
				if(!jsonObject.isNull("joinLastRoundCompleteScore")){
					bean.joinLastRoundCompleteScore  = jsonObject.getString("joinLastRoundCompleteScore");
				}
				if(!jsonObject.isNull("joinTotalScore")){
					bean.joinTotalScore  = jsonObject.getString("joinTotalScore");
				}
				if(!jsonObject.isNull("hostLastRoundScore")){
					bean.hostLastRoundScore  = jsonObject.getString("hostLastRoundScore");
				}
				if(!jsonObject.isNull("hostLastRoundCompleteScore")){
					bean.hostLastRoundCompleteScore  = jsonObject.getString("hostLastRoundCompleteScore");
				}
				if(!jsonObject.isNull("hostTotalScore")){
					bean.hostTotalScore  = jsonObject.getString("hostTotalScore");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bean;
	}
	
	
	//parsing prize data
		public PrizeBean parsePrize(String response){
			PrizeBean bean=null;
			try{
				// This method builds the JSONObject from the raw text itself, so malformed text
				// throws here and null is returned.
				JSONObject jsonObject = new JSONObject(response);
				if(!jsonObject.isNull("status") && 
						jsonObject.getString("status").equalsIgnoreCase("SUCCESS")){
					bean = new PrizeBean();
					// The stored status is always the constant "SUCCESS", even when the response
					// wrote it in another case, such as "success".
					bean.setStatus("SUCCESS");
					if(!jsonObject.isNull("trophyText")){
						bean.setMessage(jsonObject.getString("trophyText"));
					}
					if(!jsonObject.isNull("trophyUrl")){
						bean.setImageUrl(jsonObject.getString("trophyUrl"));
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return bean;
		}
}
