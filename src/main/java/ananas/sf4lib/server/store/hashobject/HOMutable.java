package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSONObject;

/**
 * One record of an owner's mutable part, chained to the record before it.
 */
public interface HOMutable extends ZippedObject {

    public HOStatic getOwner();

    public HOMutable getParent();

    public HashID getOwnerId();

    public HashID getParentId();

    public JSONObject getJSONObject();
}
