/*
 * Keeps one process-wide store of client state, built on the first getInstance call from the
 * Context passed then. The constructor reads or creates a 20-letter user token, reads the version
 * name, and reloads confirmed event ids, confirmed notification ids and subscribed town ids from
 * the default SharedPreferences, where each is kept as a JSON array string. Each add or set of
 * those three collections rewrites its whole key with commit. Category relationships and town
 * notifications live only in memory.
 */
package com.beldetec.altoalcrimen.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.springframework.util.LinkedMultiValueMap;

public class AppDataController
{
    private static String TAG=AppDataController.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the life of the process, so the Context stored is
     * the one from the first call.
     */
    private static AppDataController instance=null;
    private Context context;
    private String appVersionName;
    UserRegistration userRegistration;
    private LinkedMultiValueMap<Integer,EventSubCategory> categoriesRelationships;
    /**
     * Used as a set: only the keys are read, and every value put is true. notificationsConfirmed
     * works the same way.
     */
    private Map<Integer,Boolean> eventsConfirmed;
    private Map<Integer,Boolean> notificationsConfirmed;
    private TownNotifications mTownNotifications;
    /**
     * Town ids in the order they were given; unlike the two maps, duplicates are kept.
     */
    private List<Integer> mSuscribedTowns;
    private AppDataController(Context context){
        this.context=context;
        this.userRegistration=new UserRegistration();
        mTownNotifications = new TownNotifications();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no token has been stored yet, which starts generation below.
        String userToken=prefs.getString("userToken","");
        // If the package lookup fails, the error is logged, appVersionName stays null and
        // construction carries on.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = info.versionName;
        }catch (Exception e){
            Log.d(TAG,"Error al obtener version name");
            e.printStackTrace();
        }
        // A token is generated only when none is stored; later runs reuse it, so the user keeps
        // one identity until the preferences are cleared.
        if(userToken.isEmpty()) {
            // Token aleatorio de 20 letras minusculas que identifica al usuario
            final char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
            final StringBuilder sb = new StringBuilder();
            final SecureRandom random = new SecureRandom();
            // Twenty picks from 26 letters give 26^20 possible tokens.
            for (int i = 0; i < 20; i++) {
                final char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            userToken = sb.toString();
            // commit writes synchronously, so the token is stored before userRegistration receives
            // it.
            prefs.edit().putString("userToken", userToken).commit();
        }
        userRegistration.setToken(userToken);
        // These collections must exist before the load calls below, which add into them rather
        // than replace them.
        categoriesRelationships=new LinkedMultiValueMap<Integer,EventSubCategory>();
        eventsConfirmed = new HashMap<Integer, Boolean>();
        notificationsConfirmed = new HashMap<Integer, Boolean>();
        mSuscribedTowns = new ArrayList<Integer>();

        //recuperar los ids de los eventos/notificaciones ya confirmados por el usuario y las comunas suscritas
        loadEventsConfirmed();
        loadNotificationsConfirmed();
        loadSuscribedTowns();
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances. The context
     * argument is ignored once the instance exists.
     */
    public static synchronized AppDataController getInstance(Context context){
        if(instance==null)
            instance=new AppDataController(context);
        return instance;
    }

    public String getAppVersionName(){
        return appVersionName;
    }

    public UserRegistration getUserRegistration() {
        return userRegistration;
    }

    public LinkedMultiValueMap<Integer, EventSubCategory> getCategoriesRelationships() {
        return categoriesRelationships;
    }

    public void setCategoriesRelationships(LinkedMultiValueMap<Integer, EventSubCategory> categoriesRelationships) {
        this.categoriesRelationships = categoriesRelationships;
    }

    /**
     * Stays true once the id was added in this run or a past one, since ids are never removed.
     */
    public boolean userAlreadyConfirmedEvent(int idEvent){
        return eventsConfirmed.containsKey(idEvent);
    }

    /**
     * Adding an id twice keeps one entry; the whole set is saved again either way.
     */
    public void addEventConfirmed(int idEvent){
        eventsConfirmed.put(idEvent,true);
        saveEventsConfirmed();
    }

    /**
     * Rebuilds the key from the map's keys; HashMap order is not fixed, so ids 3 and 7 may be
     * saved as [3,7] or [7,3]. A failure is only printed.
     */
    private void saveEventsConfirmed(){
        JSONArray array=new JSONArray();
        for(int i:eventsConfirmed.keySet()){
            array.put(i);
        }
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        try {
            prefs.edit().putString("eventsConfirmed", array.toString()).commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A missing key reads as [] and adds nothing. A parse error is printed and keeps any ids added
     * before it.
     */
    private void loadEventsConfirmed(){
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String strEventsConfirmed = prefs.getString("eventsConfirmed", "[]");
            JSONArray array = new JSONArray(strEventsConfirmed);

            for (int i = 0; i < array.length(); i++) {
                int idEvent = array.getInt(i);
                eventsConfirmed.put(idEvent, true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public boolean userAlreadyConfirmedNotification(int idNotification){
        return notificationsConfirmed.containsKey(idNotification);
    }

    public void addNotificationConfirmed(int idNotification){
        notificationsConfirmed.put(idNotification,true);
        saveNotificationsConfirmed();
    }

    private void loadNotificationsConfirmed(){
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String strNotificationsConfirmed = prefs.getString("notificationsConfirmed", "[]");
            JSONArray array = new JSONArray(strNotificationsConfirmed);

            for (int i = 0; i < array.length(); i++) {
                int idNotification = array.getInt(i);
                notificationsConfirmed.put(idNotification, true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void saveNotificationsConfirmed(){
        JSONArray array=new JSONArray();
        for(int i:notificationsConfirmed.keySet()){
            array.put(i);
        }
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        try {
            prefs.edit().putString("notificationsConfirmed", array.toString()).commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public TownNotifications getTownNotifications() {
        return mTownNotifications;
    }

    public void setTownNotifications(TownNotifications townNotifications) {
        this.mTownNotifications = townNotifications;
    }

    /**
     * Appends in memory only; nothing is persisted, and the current TownNotifications must be
     * non-null.
     */
    public void addTownNotificationToRecent(TownNotification notif){
        this.mTownNotifications.getRecent().add(notif);
    }

    //Guardar la lista de ids de las comunas suscritas

    public void setSuscribedTowns(List<Integer> mSuscribedTowns) {
        // Keeps the caller's list itself, then saves it; later edits to that list reach storage
        // only when this setter runs again.
        this.mSuscribedTowns = mSuscribedTowns;

        //Guardar la lista
        saveSuscribedTowns();
    }

    /**
     * Returns the live list, so edits made through it change memory but not the saved key.
     */
    public List<Integer> getSuscribedTowns() {
        return mSuscribedTowns;
    }


    /**
     * Keeps list order and duplicates, so [5,5,2] is saved as written.
     */
    private void saveSuscribedTowns() {
        JSONArray array=new JSONArray();
        for (int id:mSuscribedTowns) {
            array.put(id);
        }
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        try {
            prefs.edit().putString("suscribedTowns", array.toString()).commit();
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }

    /**
     * Appends stored ids in order to the current list instead of replacing it; the constructor
     * calls it once, on the new empty list.
     */
    private  void  loadSuscribedTowns(){
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String strSuscribedTowns = prefs.getString("suscribedTowns", "[]");
            JSONArray array = new JSONArray(strSuscribedTowns);

            for (int i = 0; i < array.length(); i++) {
                int idTown = array.getInt(i);
                mSuscribedTowns.add(idTown);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
