/*
 * Loads a level's JSON with Gson and builds lookup structures for its contents. These are a flat
 * object list with per-class buckets, an effect list, name maps, event wiring between named
 * senders and receivers, and group maps. LoadLevel parses into a throwaway instance of this class,
 * copies its three serialized fields, then runs the builders in a fixed order. Objects come first
 * because effects include those attached to objects, and connections need both name maps. Name,
 * type and group lookups depend on structures that only LoadLevel creates or fills, so they must
 * not be used before it has run.
 */
package com.tms.savethebird.leveldata;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tms.savethebird.App;
import com.tms.savethebird.gamedata.action.GameActionInfo;
import com.tms.savethebird.gamedata.effects.EffectsContainer;
import com.tms.savethebird.gamedata.effects.GameEffect;
import com.tms.savethebird.gamedata.effects.SmokeGenerator;
import com.tms.savethebird.gamedata.gameobjects.EventMateObject;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.util.Util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hold level data and load levels from files
 */
public class LevelDataMgr {

    /**
     * Filled from the JSON key "graphics"; the for-each over Texture in GetTexureFromName compiles
     * only because GLTexture is a Texture subtype.
     */
    @SerializedName("graphics")
    public List<GLTexture> Textures;
    /**
     * Filled from the JSON key "screen"; while it is null, both GetAll methods return null.
     */
    @SerializedName("screen")
    public LevelData levelData;
    /**
     * Each entry names a sender, a receiver and an event id; CreateConnections turns them into
     * registrations.
     */
    public List<Connection> connections;
    public List<GLTexture> TextureMarkedForDelete =null;

    /**
     * Keyed by the runtime class's fully qualified name, so an object of a subclass lands under
     * the subclass's key, not its parent's.
     */
    HashMap<String, List<GameObject>> gameObjectPerType = new HashMap<String, List<GameObject>>();

    /**
     * Null until LoadLevel builds them; the name lookups dereference them directly.
     */
    private HashMap<String, GameObject> gameObjectNameMap = null;
    private HashMap<String, GameEffect> gameEffectNameMap = null;

    /**
     * Lazy caches where null means not built yet; LoadLevel resets them so the GetAll methods
     * rebuild from the new level.
     */
    private List<GameObject> gameObjects = null;
    private List<GameEffect> gameEffects = null;

    private HashMap<String, List<GameObject>> gameObjectPerGroup = null;
    private HashMap<String, List<GameEffect>> gameEffectPerGroup = null;

    /**
     * Find Texture With Name (the last match wins)
     */
    public Texture GetTexureFromName(String name) {
        Texture target = null;
        // No break, so the whole list is scanned; the result is null when no name matches.
        for (Texture texture : Textures) {
            if (texture.name.equals(name))
                target = texture;
        }

        return target;
    }

    /**
     * Appends frame animations, then smokes, then rotation animations, tagging each with this
     * manager.
     */
    private void AddEffects(EffectsContainer effectContainer)
    {
        for (GameEffect effect : effectContainer.FrameAnimations) {
            effect.Tag = this;
            gameEffects.add(effect);
        }
        for (SmokeGenerator gEffect : effectContainer.Smokes) {
            gameEffects.add(gEffect);
            gEffect.Tag = this;
        }
        for (GameEffect gEffect: effectContainer.RotationAnimations) {
            gameEffects.add(gEffect);
            gEffect.Tag = this;
        }
    }

    /**
     * Get list of all game effects, including those attached to game objects
     */
    public List<GameEffect> GetAllGameEffects(){
        if(this.levelData==null)
            return null;

        // Built once; later calls return the same list until LoadLevel resets it.
        if (this.gameEffects==null){

            gameEffects = new ArrayList<GameEffect>();

            // Level-wide effects come first, followed by effects attached to objects in
            // object-list order.
            for (int i=0;i<levelData.Effects.size();i++){

                AddEffects(levelData.Effects.get(i));
            }


            // Also builds the object list if it does not exist yet, so this method can be called
            // first.
            List<GameObject> gmoObjects = this.GetAllGameObjects();

            for (GameObject gmo : gmoObjects) {
                // Objects without an effects container contribute nothing.
                if (gmo.Effects != null)
                    AddEffects(gmo.Effects);
            }

            return gameEffects;
        }else{
            return gameEffects;
        }
    }

    /**
     * Appends to the flat list and to the bucket for the object's runtime class, creating the
     * bucket on first use, so two objects of the same class share one bucket.
     */
    private void AddGameObject(GameObject gameObject)
    {
        gameObjects.add(gameObject);
        gameObject.Tag = this;

        if(!gameObjectPerType.containsKey(gameObject.getClass().getName())){
            gameObjectPerType.put(gameObject.getClass().getName(),new ArrayList<GameObject>());
        }

        gameObjectPerType.get(gameObject.getClass().getName()).add(gameObject);
    }

    /**
     * Get list of all game objects
     */
    public List<GameObject> GetAllGameObjects(){

        if(this.levelData==null)
            return null;

        // The loop order fixes the order of gameObjects, which decides which object keeps a
        // duplicate name in the name map (the later one) and the order inside group lists. Every
        // one of these levelData lists must be non-null.
        if (this.gameObjects==null){

            gameObjects = new ArrayList<GameObject>();

            for (GameObject gameObject : this.levelData.balls){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.baskets){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.walls){
                AddGameObject(gameObject);
            }

            for (GameObject gameObject : this.levelData.glassWalls){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.DirectionalPressureSources){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.CircularPressureSources){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.buttons){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.images){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.areas){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.texts){
                AddGameObject(gameObject);
            }
            for (GameObject gameObject : this.levelData.movingWalls){
                AddGameObject(gameObject);
            }

            for (GameObject gameObject : this.levelData.bombs){
                AddGameObject(gameObject);
            }

            for (GameObject gameObject : this.levelData.rotatingWalls){
                AddGameObject(gameObject);
            }

            for (GameObject gameObject : this.levelData.timeBars){
                AddGameObject(gameObject);
            }

            for (GameObject gameObject : this.levelData.switches){
                AddGameObject(gameObject);
            }

            for (GameObject gameObject : this.levelData.lasers){
                AddGameObject(gameObject);
            }
            return gameObjects;
        }else{
            return gameObjects;
        }
    }

    /**
     * Prefix match over the name map's keys; the result follows HashMap iteration order, not level
     * order, and an empty prefix matches every name.
     */
    public List<GameObject> GetObjectsStartWithName(String name){

        List<GameObject> res = new ArrayList<GameObject>();

        for (String gmObjName : this.gameObjectNameMap.keySet()){
            if (gmObjName.startsWith(name)){
                GameObject gmo = this.GetObjectFromName(gmObjName);
                if (gmo!=null)
                    res.add(gmo);
            }
        }

        return res;
    }

    public List<GameEffect> GetEffectsStartWithName(String name){

        List<GameEffect> res = new ArrayList<GameEffect>();

        for (String gmObjName : this.gameEffectNameMap.keySet()){
            if (gmObjName.startsWith(name)){
                GameEffect gmo = this.GetEffectFromName(gmObjName);
                if (gmo!=null)
                    res.add(gmo);
            }
        }

        return res;
    }

    /**
     * EventMateObject's simple or fully qualified class name gets a new EventMateObject on every
     * call instead of a map lookup. Unknown names give null.
     */
    public GameObject GetObjectFromName(String name){

        GameObject object = null;

        // Checked before the map, so a level object named like EventMateObject can never be
        // returned by name.
        if (EventMateObject.class.getName().equals(name) || EventMateObject.class.getSimpleName().equals(name)){

            return new EventMateObject();
        }else if (gameObjectNameMap.containsKey(name)) {

            object = gameObjectNameMap.get(name);

        }

        return object;
    }

    /**
     * Returns null for unknown names; requires the effect name map built by LoadLevel.
     */
    public GameEffect GetEffectFromName(String name){

        GameEffect gameEffect=null;

        if (gameEffectNameMap.containsKey(name)) {

            gameEffect = gameEffectNameMap.get(name);

        }
        return gameEffect;
    }

    public void LoadLevel(String fileName) throws IOException {

        // Without this, GetAllGameObjects and GetAllGameEffects would return the previous level's
        // lists, and GetGameObjectsForType its objects.
        this.gameObjects = null;
        this.gameEffects = null;
        this.gameObjectPerType.clear();

        // Reads the whole file as text through the app context.
        String levelJson = Util.ReadFromLevelFolder(fileName, App.getContext());

        Gson gson = new Gson();

        // Parsing into this class maps the JSON keys "graphics", "screen" and "connections" onto a
        // temporary instance; only those three fields are copied over.
        Type type = new TypeToken<LevelDataMgr>(){}.getType();

        LevelDataMgr data = gson.fromJson(levelJson,type);

        this.Textures = data.Textures ;

        this.levelData = data.levelData;
        this.connections = data.connections;

        // Order matters: name maps need their lists, connections need both name maps, and group
        // info needs both lists.
        this.GetAllGameObjects();
        this.CreateGameObjectNameMappings();
        this.GetAllGameEffects();
        this.CreateGameEffectNameMappings();
        this.CreateConnections();
        this.createGroupInfo();

        // Keeps the text before the first slash, e.g. "level3/data.json" gives "level3"; a name
        // without a slash is kept whole.
        String levelFolder = fileName.replaceFirst("/.*","");

        for (Texture texObject : this.Textures){
            texObject.setTextureFolder(levelFolder);
        }
    }

    /**
     * Rebuilt on every load. Objects whose name starts with "BtSItem" are left out of groups,
     * while effects are not filtered that way; a null or empty groupInfo means no group.
     */
    void createGroupInfo(){

        this.gameObjectPerGroup = new HashMap<String, List<GameObject>>();
        for (GameObject gmo : gameObjects){
            // getName() must be non-null here.
            if (gmo.getName().startsWith("BtSItem"))
                continue;

            if (gmo.groupInfo!=null && !gmo.groupInfo.isEmpty()){

                List<GameObject> gmoList;
                if (!this.gameObjectPerGroup.containsKey(gmo.groupInfo)){

                    gmoList = new ArrayList<GameObject>();
                    this.gameObjectPerGroup.put(gmo.groupInfo,gmoList);
                }else{
                    gmoList = this.gameObjectPerGroup.get(gmo.groupInfo);
                }
                gmoList.add(gmo);
            }
        }

        this.gameEffectPerGroup = new HashMap<String, List<GameEffect>>();
        for (GameEffect gme: gameEffects){
            if (gme.groupInfo!=null && !gme.groupInfo.isEmpty()){

                List<GameEffect> gmeList;
                if (!this.gameEffectPerGroup.containsKey(gme.groupInfo)){

                    gmeList = new ArrayList<GameEffect>();
                    this.gameEffectPerGroup.put(gme.groupInfo,gmeList);
                }else{
                    gmeList = this.gameEffectPerGroup.get(gme.groupInfo);
                }
                gmeList.add(gme);
            }
        }
    }

    /**
     * Expects the fully qualified class name as produced by getClass().getName(); a simple name
     * gives null. The returned list is the internal bucket itself.
     */
    public List<GameObject> GetGameObjectsForType(String className)
    {
        List<GameObject> res = null;
        if (gameObjectPerType.containsKey(className))
            res = gameObjectPerType.get(className);

        return res;
    }

    private void CreateGameObjectNameMappings()
    {
        gameObjectNameMap = new HashMap< String, GameObject >();

        for (GameObject gameObject : gameObjects)
        {
            // put overwrites, so with duplicate names the object later in gameObjects wins.
            gameObjectNameMap.put(gameObject.getName(),gameObject);
        }
    }

    private void CreateGameEffectNameMappings()
    {
        gameEffectNameMap = new HashMap< String, GameEffect >();

        for (GameEffect gEffect : gameEffects)
        {
            gameEffectNameMap.put(gEffect.name,gEffect);
        }
    }

    private void CreateConnections()
    {
        // A receiver that resolves to an object is wired object-to-object; otherwise the receiver
        // is tried as an effect. An unknown sender or receiver drops the connection silently, and
        // a receiver naming both an object and an effect goes to the object.
        for (Connection cn: this.connections)
        {
            GameObject originObject = this.GetObjectFromName(cn.sender);
            // A receiver named like EventMateObject yields a fresh instance for each connection.
            GameObject subscriber = this.GetObjectFromName(cn.receiver);
            if (originObject!=null && subscriber!=null)
            {

                GameActionInfo info = cn.GetActionInfo(this);
                originObject.RegisterEvent(cn.eventId,subscriber,info);
            }
            else {
                GameEffect subscriberEffect = this.GetEffectFromName(cn.receiver);
                if (originObject!=null && subscriberEffect!=null)
                {
                    GameActionInfo info = cn.GetActionInfo(this);
                    originObject.RegisterEventForEffect(cn.eventId, subscriberEffect, info);
                }
            }
        }

    }
    /**
     * Returns null rather than an empty list for an unknown group; valid only after
     * createGroupInfo.
     */
    public List<GameObject> getGameObjectsOfGroup(String groupName){

        List<GameObject> result = null;

        if (this.gameObjectPerGroup.containsKey(groupName)){

            result = this.gameObjectPerGroup.get(groupName);
        }

        return result;
    }

    public List<GameEffect> getGameEffectsOfGroup(String groupName){

        List<GameEffect> result = null;

        if (this.gameEffectPerGroup.containsKey(groupName)){

            result = this.gameEffectPerGroup.get(groupName);
        }

        return result;
    }
}
