package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

/**
 * Maps a model to a static JSON part, whose object id is the model's id, and a mutable JSON part.
 */
public interface Dao4HOJson<T> {

    public Class<T> modelClass();

    public HashID getId(T obj);

    public JSONObject getStatic(T obj);

    public JSONObject getMutable(T obj);

    public void setModel(T obj, HashID id, JSONObject static_, JSONObject mutable);

    public void setModel(T obj, HashID id);
}
