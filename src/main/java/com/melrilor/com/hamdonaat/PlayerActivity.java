package com.melrilor.com.hamdonaat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.concurrent.TimeUnit;

/**Java Class Responsible For the Media Player*/
public class PlayerActivity extends AppCompatActivity {
    private MediaPlayer mPlayer;
    private SeekBar songPrgs;
    private ImageButton btPlay, btPause, btNext, btBackward, btForward;
    private TextView txtName, txtStart, txtTime;
    private ImageView img;
    private CheckBox chkrept;
    URL url;
    /**
     * Both are in milliseconds; 5000 is the 5 seconds named in the toasts.
     */
    private static int backwardTime = 5000, forwardTime = 5000;
    boolean pauseChk = false;
    RelativeLayout relativeLayout;
    String[] SplitString = new String[0];
    int progress;//for progress bar
    /**
     * The order must match songNames entry for entry, since both are read with the same computed
     * index.
     */
    final int[] aud_resource_id = {R.raw.agazkrraha, R.raw.sunloagar, R.raw.mererab, R.raw.khuabgaflat,
            R.raw.gulzaar, R.raw.beshak, R.raw.rasullallah, R.raw.mujhkoyaarab, R.raw.dekhequran,
            R.raw.zindagika, R.raw.hamthamte, R.raw.karetarif, R.raw.kuchzulmo, R.raw.mereyarab,
            R.raw.yaallah, R.raw.hameabrahe
    };//To Get resource Id of each audio in the Saved Resource Folder
    //------------------- Image Slider----------------------
    private int[] images = {R.drawable.slid1, R.drawable.slid2, R.drawable.slid3,
            R.drawable.slid4, R.drawable.slid5, R.drawable.bgimg, R.drawable.slid2,
            R.drawable.slid3, R.drawable.slid4, R.drawable.slid5, R.drawable.slid2,
            R.drawable.slid3, R.drawable.slid4, R.drawable.slid5, R.drawable.slid2,
            R.drawable.slid3};// Initializing an image array

    int imageIndex = 0;
    //-----------------------END---------------------------

    private static int duration, position, prepared = 0;

    String[] songNames = {
            "1:Agaaz Kar Raha Hu",
            "2:Sunlo Agar Tum",
            "3:Mere Rab ",
            "4:Khuab Be Gaflat",
            "5:Gulzare Jaha Me",
            "6:Beshak Teri",
            "7:Rasulallah S.A.W",
            "8:Mujhko Yarab Zamane",
            "9:Dekhe Quran Fir",
            "10:Zindagi Ka Bharosa",
            "11:Hum Thamte Hai",
            "12:Kare Taarif ",
            "13:Kuch Zulmo Ne",
            "14:Mere Yaarab",
            "15:Ya Allah Hamko ",
            "16:Hame Ab Rahe "
    };
    private Handler hdlr = new Handler();//For updating the running time of the Song/ Seekbar.
    int counter = 0;
    int offset = 1;//how many songs have been skipped ahead of the selected one, plus one

    /**
     * WrongConstant is suppressed because setVisibility is called with 1 and -1 rather than the
     * View visibility constants.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Intent intent = getIntent();//getting intent from previous activity
        String url1 = intent.getStringExtra("SongNames");//getting the selected song entry
        // "3:Mere Rab " splits to "3" and "Mere Rab ". Element 0 is the 1-based song number that
        // every index below is built from.
        SplitString = url1.split(":");//split the string to two parts (number of the song and its name)
        try {
            url = new URL(url1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        btBackward = findViewById(R.id.btnBackward);
        btForward = findViewById(R.id.btnForward);
        btPlay = findViewById(R.id.btnPlay);
        btNext = findViewById(R.id.btnNext);
        btPause = findViewById(R.id.btnPause);
        txtName = findViewById(R.id.txtSname);
        txtStart = findViewById(R.id.txtStartTime);
        txtTime = findViewById(R.id.txtSongTime);
        img = findViewById(R.id.imgLogo);
        chkrept = findViewById(R.id.chkrpt);
        // With offset at 1 this index is the song number minus one, so "3:Mere Rab " shows
        // songNames[2]. Keep it in step with the -1+offset form used for later songs.
        txtName.setText(songNames[Integer.parseInt(SplitString[0])-2+offset]);

        try {
            // Raw resources are indexed by the song number minus one, so aud_resource_id must keep
            // the order of songNames.
            mPlayer = MediaPlayer.create(PlayerActivity.this, aud_resource_id[Integer.parseInt(SplitString[0])-1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        songPrgs = findViewById(R.id.sBar);
        songPrgs.setClickable(false);
        btPause.setEnabled(false);

        btPause.setVisibility(1);
        btPlay.setVisibility(-1);
        // pauseChk is always false here because only the pause listener sets it. Resuming
        // therefore depends on a prepared flag and a nonzero position left over from an earlier
        // instance.
        if (prepared != 0 && pauseChk == false && position!=0 ) {//continue from the stored position

            Toast.makeText(this, "Playing continuesssss", Toast.LENGTH_SHORT).show();
            btPause.setVisibility(1);
            btPlay.setVisibility(-1);
            mPlayer.seekTo(position);
            mPlayer.start();
            songPrgs.setMax(duration);
            txtTime.setText(String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) duration),
                    TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));
            hdlr.postDelayed(UpdateSongTime, 100);
            btPause.setEnabled(true);
            btPlay.setEnabled(false);
        } else {
            Toast.makeText(PlayerActivity.this, "Playing Audiosds" + songNames[Integer.parseInt(SplitString[0])-1], Toast.LENGTH_SHORT).show();
            prepared = 0;
            mPlayer.start();
            // getDuration is in milliseconds and is read after start, so the seek bar max matches
            // the song length.
            duration = mPlayer.getDuration();
            position = mPlayer.getCurrentPosition();
            if (prepared == 0) {
                songPrgs.setMax(duration);
                prepared = 1;
            }

            // The player is rewound and the bar reset after the duration is read, so playback
            // starts at 0:0.
            mPlayer.seekTo(0);
            songPrgs.setProgress(0);
            // Example: 245000 ms gives 4 minutes and 245-240 = 5 seconds, shown as "4:5". Seconds
            // get no leading zero.
            txtTime.setText(String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) duration),
                    TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));
            txtStart.setText(String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) position),
                    TimeUnit.MILLISECONDS.toSeconds((long) position) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) position))));
            songPrgs.setProgress(position);
            // This starts the updater, which reposts itself every 100 ms.
            hdlr.postDelayed(UpdateSongTime, 100);
            btPause.setEnabled(true);
            btPlay.setEnabled(false);
        }

        //---------------------------------PLAY BUTTON CLICK-----------------------------------------------
        btPlay.setOnClickListener(new View.OnClickListener() {//onclick of play button again
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                btPause.setVisibility(1);
                btPlay.setVisibility(-1);
                if (prepared != 0 ) {//resume from the stored position

                    btPause.setVisibility(1);
                    btPlay.setVisibility(-1);
                    mPlayer.seekTo(position);
                    mPlayer.start();
                    btPause.setEnabled(true);
                    btPlay.setEnabled(false);
                } else {
                    Toast.makeText(PlayerActivity.this, "Playing Audio" + songNames[Integer.parseInt(SplitString[0])-1], Toast.LENGTH_SHORT).show();
                    prepared = 0;
                    mPlayer.start();
                    duration = mPlayer.getDuration();
                    position = mPlayer.getCurrentPosition();
                    if (prepared == 0) {
                        songPrgs.setMax(duration);
                        prepared = 1;
                    }
                    mPlayer.seekTo(0);
                    songPrgs.setProgress(0);
                    txtTime.setText(String.format("%d:%d",
                            TimeUnit.MILLISECONDS.toMinutes((long) duration),
                            TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));

                    txtStart.setText(String.format("%d:%d",
                            TimeUnit.MILLISECONDS.toMinutes((long) position),
                            TimeUnit.MILLISECONDS.toSeconds((long) position) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) position))));
                    songPrgs.setProgress(position);
                    hdlr.postDelayed(UpdateSongTime, 100);
                    btPause.setEnabled(true);
                    btPlay.setEnabled(false);
                }
            }
        });
        //--------------------------------------COMPLETION-----------------------------------------
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCompletion(MediaPlayer mp) {
                // This counts as the end when the last known position is within forwardTime of the
                // duration. Repeat restarts the same player; otherwise the next song is loaded.
                if ((position + forwardTime) >= duration) {//end of the song reached
                    if (chkrept.isChecked()) {
                        mPlayer.start();
                    } else
                        Nextaudio();
                }
            }
        });
        //----------------------------------------------SEEKBAR LISTENERS-----------------------------
        songPrgs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//Forward Backward seekbar
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The dragged value is applied only when it is at least 5 s before the end.
                // progress holds the last value from onProgressChanged.
                if ((progress + forwardTime) <= duration) {//target still before the end of the song
                    position = progress;
                    mPlayer.seekTo(position);
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot jump forward 5 seconds", Toast.LENGTH_SHORT).show();
                }
                // Any seek attempt re-enables play so playback can be resumed afterwards.
                if (btPlay.isEnabled() == false) {
                    btPlay.setEnabled(true);
                }
            }
        });

        //----------------------------------------PAUSE BUTTON CLICK-----------------------------
        btPause.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                btPause.setVisibility(-1);
                btPlay.setVisibility(1);
                mPlayer.pause();
                pauseChk = true;
                btPause.setEnabled(false);
                btPlay.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Pausing Audio", Toast.LENGTH_SHORT).show();
            }
        });

        //-----------------------------------------NEXT BUTTON CLICK---------------------------------------
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nextaudio();
            }
        });

        //-----------------------------------FORWARD BUTTON CLICK--------------------------------
        btForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with a duration of 245000 and a position of 241000, 246000 exceeds the
                // duration and the jump is refused.
                if ((position + forwardTime) <= duration) {//enough time left to jump forward
                    position = position + forwardTime;
                    mPlayer.seekTo(position);
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot jump forward 5 seconds", Toast.LENGTH_SHORT).show();
                }
                if (btPlay.isEnabled() == false) {
                    btPlay.setEnabled(true);
                }
            }
        });
        //----------------------------------BACKWARD BUTTON CLICK----------------------------------
        btBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test is strictly greater, so a position of exactly 5000 is refused too.
                if ((position - backwardTime) > 0) {//enough time played to jump backward
                    position = position - backwardTime;
                    mPlayer.seekTo(position);
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();
                }
                if (btPlay.isEnabled() == false) {
                    btPlay.setEnabled(true);
                }
            }
        });
    }//END OF ONCREATE METHOD


    //--------------------------------CREATING MEDIA ACCORDING TO THE NUMBER OF SONG-----------------------
    public void MediaCreat() {
        try {
            // The next song's index is the song number minus one plus offset. For the first Next
            // from song 3 that is 3-1+1 = 3, the fourth entry. Nextaudio keeps it below 16, the
            // length of both arrays.
            Toast.makeText(getApplicationContext(), songNames[Integer.parseInt(SplitString[0])-1+offset], Toast.LENGTH_SHORT).show();
            mPlayer = MediaPlayer.create(PlayerActivity.this, aud_resource_id[Integer.parseInt(SplitString[0])-1+offset]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        songPrgs = findViewById(R.id.sBar);
        songPrgs.setClickable(false);
        btPause.setEnabled(false);
    }

    //------------------------------PLAYING THE MUSIC----------------------------------------------------------
    @SuppressLint("WrongConstant")
    public void playmusic() {
        // This uses the same index as MediaCreat, so the title matches the player just created.
        txtName.setText(songNames[Integer.parseInt(SplitString[0])-1+offset]);
        btPause.setVisibility(1);
        btPlay.setVisibility(-1);
        prepared = 0;
        mPlayer.start();
        duration = mPlayer.getDuration();
        position = mPlayer.getCurrentPosition();
        if (prepared == 0) {
            songPrgs.setMax(duration);
            prepared = 1;
        }

        // The literal 0 prefixes the minutes, so 245000 ms shows as "04:5".
        txtTime.setText(String.format("0%d:%d",
                TimeUnit.MILLISECONDS.toMinutes((long) duration),
                TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));

        txtStart.setText(String.format("0%d:%d",
                TimeUnit.MILLISECONDS.toMinutes((long) position),
                TimeUnit.MILLISECONDS.toSeconds((long) position) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) position))));
        songPrgs.setProgress(position);
        hdlr.postDelayed(UpdateSongTime, 100);
        btPause.setEnabled(true);
        btPlay.setEnabled(false);
        //Checking playback complete and then repeat the song or start the next one
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if ((position + forwardTime) >= duration) {//end of the song reached
                    if (chkrept.isChecked()) {
                        mPlayer.start();
                    } else
                        Nextaudio();
                }
            }
        });
    }

    //------------------------------------THREAD FOR SYNCHRONIZING THE TEXTVIEW WITH RUNNING TIME(SONG's Time)-----------------
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            // Position is refreshed every 100 ms. The forward, backward, seek and completion
            // checks all work from this value, which can lag playback by up to that much.
            position = mPlayer.getCurrentPosition();
            txtStart.setText(String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) position),
                    TimeUnit.MILLISECONDS.toSeconds((long) position) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) position))));
            songPrgs.setProgress(position);//updating the progress bar
            hdlr.postDelayed(this, 100);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hdlr.removeCallbacks(UpdateSongTime);
        mPlayer.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The static state is cleared so the next opening starts the song from zero instead of
        // resuming.
        position = 0;
        prepared = 0;
        mPlayer.stop();
    }
    //--------------------------------- FUNCTION FOR NEXT AUDIO ----------------------------------------------
    public void Nextaudio() {
        if (Integer.parseInt(SplitString[0])-1+offset >= songNames.length) {//the last song is playing
            Toast.makeText(getApplicationContext(), "No next audio", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current player is paused and released before MediaCreat replaces the mPlayer reference.
        mPlayer.pause();
        mPlayer.release();
        Toast.makeText(getApplicationContext(), "Next Audio", Toast.LENGTH_SHORT).show();
        // imageIndex rises by one per Next and stays below the 16 entries of images, as the songs do.
        img.setImageResource(images[imageIndex]);
        imageIndex++;
        MediaCreat();
        playmusic();
        // Offset is raised only after MediaCreat and playmusic have both run, so they show and
        // play the same entry. Each later Next then moves one song further.
        offset++;

    }
}
