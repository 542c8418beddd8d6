/*
 * Turns incoming broadcasts into start-service intents for PodcastServiceNew, each tied to this
 * app's package by setPackage. When audio output becomes noisy, it sends pause. Media-button
 * presses and the app's own play, next, previous and stop actions become toggle, next, previous or
 * kill. Expand and collapse actions are accepted with no effect, and any other action shows an
 * error toast.
 */
package com.sk.app.dbhelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sk.app.service.PodcastServiceNew;

//detects headphones disconnected and play button
public  class MusicIntentReceiver extends BroadcastReceiver {
	Bitmap mDummyAlbumArtPlay,mDummyAlbumArtPause;
	Bitmap bitmap;
	NotificationManager mNotifyManager;
	Notification notiReplacementInside;
    @Override
    public void onReceive(Context ctx, Intent intent) {
    	// The whole handler sits in one try, so a null action or missing key extra is printed
    	// instead of thrown.
    	try{
    		
            // With no context nothing can be started, so only a message is printed.
            if (ctx==null) {
            	System.out.println("Some error occurs in context..!");
            } else if(intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            	 // The system sends this broadcast when audio is about to move off headphones to
            	 // the speaker.
            	 Toast.makeText(ctx, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
                   // tell the podcast service to pause playback
                   ctx.startService(new Intent(PodcastServiceNew.ACTION_PAUSE).setPackage(ctx.getPackageName()));
            }else if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
            	
            	// The pressed key comes from the EXTRA_KEY_EVENT extra of the media-button intent.
            	KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            	// Only the key-down event is handled, so one press-and-release sends one command
            	// instead of two.
            	if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
		            	 switch (keyEvent.getKeyCode()) {
		                    // All four keys map to toggle, so even the PLAY key pauses if playback
		                    // is already running.
		                    case KeyEvent.KEYCODE_HEADSETHOOK:
		                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		                    case KeyEvent.KEYCODE_MEDIA_PLAY:
		                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
		                    	ctx.startService(new Intent(PodcastServiceNew.ACTION_TOUGGLE).setPackage(ctx.getPackageName()));
		                            break;
		                    // Key codes not listed in the switch are ignored.
		                    case KeyEvent.KEYCODE_MEDIA_NEXT:
		                    	 ctx.startService(new Intent(PodcastServiceNew.ACTION_NEXT).setPackage(ctx.getPackageName()));
		                            break;
		                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		                    	 ctx.startService(new Intent(PodcastServiceNew.ACTION_PREV).setPackage(ctx.getPackageName()));
		                    	 break;
		                        }
            	 
            	
            }else if(intent.getAction().equals("com.jdoe.app.ACTION_PLAY")){
   			 
   			 // The app's own play action toggles, like the headset button.
   			 ctx.startService(new Intent(PodcastServiceNew.ACTION_TOUGGLE).setPackage(ctx.getPackageName()));
   			
   			}else if(intent.getAction().equals("com.jdoe.app.ACTION_NEXT")){
      			
      			ctx.startService(new Intent(PodcastServiceNew.ACTION_NEXT).setPackage(ctx.getPackageName()));
      			
      			}else if(intent.getAction().equals("com.jdoe.app.ACTION_PREVIOUS")){
          			
          			ctx.startService(new Intent(PodcastServiceNew.ACTION_PREV).setPackage(ctx.getPackageName()));
          			
          			}else if(intent.getAction().equals("com.jdoe.app.ACTION_STOP")){
                     		// The stop action maps to the service's kill action.
                     		ctx.startService(new Intent(PodcastServiceNew.ACTION_KILL).setPackage(ctx.getPackageName()));
                     		}
            	else if(intent.getAction().equals("com.jdoe.app.ACTION_EXPAND") || intent.getAction().equals("com.jdoe.app.ACTION_SINK")){
                        	
            		// expand and collapse need no action here
            		
                	}else{
                		// Reached for any action not handled above.
                		Toast.makeText(ctx,"Some error occurs..!", Toast.LENGTH_SHORT).show();
                	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
