/*
 * Global mutable state shared across the app, held entirely in static fields so every screen and
 * service reads and writes the same values without passing them around. It holds one MediaPlayer,
 * playback and playlist flags, the podcast lists, references to player views, and a fragment list
 * with its pointers. Nothing here synchronises access, so callers must agree on which thread
 * touches each field.
 */
package com.sk.app.helper;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sk.app.adapter.PlayerListAdapter;
import com.sk.app.datatype.FileCatchOwn;
import com.sk.app.datatype.PlaylistData;
import com.sk.app.datatype.PodList;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * No instances are needed; every member is static and lives as long as the process, including the
 * view references stored here.
 */
public class AppData {
	/**
	 * Created once at class load, so all code that plays audio shares this single player.
	 */
	public static MediaPlayer mp=new MediaPlayer();
	/**
	 * Starts empty rather than null, so string comparisons against it work before anything has
	 * played.
	 */
	public static String currentPlaying="";
	public static boolean playlistMode_On=false;
	public static boolean downloadButtonisOn=false;
	public static int playListIndex=0;
	public static ArrayList<PodList> MainPodList;
	public static int eventsNeedToAdd=0;
	public static ImageView small_Player_left_SongImage;
	public static Button playpauseUniversal;
	public static ProgressBar smallSeek;
	public static SeekBar bigSeek;
	public static Bitmap currentImage=null;
	public static TextView smallPlayerContent, bigPlayerContent,bigPlayer_Count,smallPlayer_Count,refreshEventsCount;
	public static ImageView pLButton,pLButtonSmall,refreshPanel;
	public static ProgressBar pLoader,pLoaderSmall;
	public static LinearLayout Main_Container,Frag_Con;
	public static PodList pdList;
	public static SlidingUpPanelLayout draweR;
	public static RelativeLayout Player_Footer;
	/**
	 * Initialised eagerly, unlike MainPodList and TEMP_HEADER, which stay null until some caller
	 * assigns them.
	 */
	public static ArrayList<FileCatchOwn> ownCatch=new ArrayList<FileCatchOwn>(); 
	public static String TEMP_NOTIFICATIO_COUNT="";
	public static ArrayList<HashMap<String, String>> TEMP_HEADER;
	public static ImageView fragmentPlaypause=null;
	public static PlayerListAdapter playlistAdaptr=null;
	public static int progressDegree=0,CurrentProgressLocation=0;
	public static LinearLayout loaderLay=null;
	public static boolean open_from_playlist=false;
	public static ArrayList<PlaylistData> PLAYLIST_Data=null;
	public static boolean isEditOn=false;
	public static ListView PLAY_LIST;
	public static boolean swipOn=false;
	/**
	 * Kept alongside stackPointer and Top_pushback, which start at 0; code that pushes or pops
	 * fragments must update these together.
	 */
	public static ArrayList<Fragment> fragmentStack=new ArrayList<Fragment>();
	public static ArrayList<PodList> Fragment_contentPOD=new ArrayList<PodList>();
	public static int stackPointer=0,Top_pushback=0;
	public static RelativeLayout topprogress=null;
	/**
	 * Starts as "play"; the string value is the state, so any code testing it must use the same
	 * literal.
	 */
	public static String PlayState="play";
	public static Bitmap notificationBitmap=null;
	public static boolean downloadServiceIsRunning=false;
	public static int gesFLG=0,gesFLGCount=0;
	public static float gesFLGCounttest=0;
	public static LinearLayout fragmentBackButton=null;
	public static boolean isSynkingOn=false;
	public static boolean AppIsRuning=true;
	public static TextView currentCounting,ToatalCounting=null;
	
	public static ArrayList<HashMap<String, String>> tempHeader=new ArrayList<HashMap<String, String>>();
	public static ListView playlistView=null;
	public static int TOTAL_WAN_DB_COUNT=0;
	public static String NEW_NOTIFICATION_COUNT="";
	/**
	 * -1 serves as the starting value before any event index is stored.
	 */
	public static int NOTIFICATIION_EVENT_OPEN=-1;
}
