/*
 * Fetches one page of messages for an id and an app id, then copies the paging fields and the
 * message list into a SearchList.
 */
package thinker.android.webservice;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import thinker.android.entity.Message;
import thinker.android.entity.SearchList;

public class MessageService extends BaseService {
	public SearchList<Message> get(int id,int appid) throws Exception{
		strURL = "communication!get.action";
		postData.clear();
		postData.put("id", id);
		postData.put("appid", appid);
		JSONObject obj=this.getJSONObject();
		SearchList s=new SearchList();
		// Each paging key must be present, or getInt or getBoolean throws and the exception leaves
		// this method.
		s.pageNo=obj.getInt("pageno");
		s.totalPage=obj.getInt("totalpages");
		s.hasNextPage=obj.getBoolean("hasnext");
		s.itemCount=obj.getInt("totalcount");
		if(obj.has("result")){
			JSONArray result=obj.getJSONArray("result");
			int len=result.length();
			// s.data is set only when result exists and holds at least one item.
			if(len>0){
				List c=new LinkedList();
				for(int i=0;i<len;i++){
					c.add(new Message(result.getJSONObject(i)));
				}
				s.data=c;
			}
			
		}
		return s;
	}
}
