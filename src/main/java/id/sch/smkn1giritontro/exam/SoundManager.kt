package id.sch.smkn1giritontro.exam

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper

    /**
     * Pemutar efek suara aplikasi (SoundPool, MediaPlayer, ToneGenerator).
     */
    object SoundManager {
        /**
         * The SoundPool state below stays empty until init runs. Before that, playBeep uses
         * ToneGenerator and the SoundPool paths play nothing.
         */
        private var soundPool: SoundPool? = null
        private var beepScanId: Int = 0
        private var pleasantEntryId: Int = 0
        private var pleasantExitId: Int = 0
        
        /**
         * This is set true by the first successful load of any of the three sounds, so it does not
         * guarantee that the other two are ready.
         */
        private var isLoaded: Boolean = false

        // Releases each ToneGenerator once its tone has ended.
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Calling this again once the pool exists does nothing. Sounds load through the
         * application context, so no activity is held.
         */
        fun init(context: Context) {
            if (soundPool == null) {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
                
                soundPool = SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(audioAttributes)
                    .build()

                soundPool?.setOnLoadCompleteListener { _, _, status ->
                    if (status == 0) {
                        isLoaded = true
                    }
                }

                val appContext = context.applicationContext
                // An ID of 0 results only when the pool is null.
                beepScanId = soundPool?.load(appContext, R.raw.beep_single, 1) ?: 0
                pleasantEntryId = soundPool?.load(appContext, R.raw.pleasant_entry, 1) ?: 0
                pleasantExitId = soundPool?.load(appContext, R.raw.pleasant_exit, 1) ?: 0
            }
        }

        /**
         * Bunyi beep pendek/tipis.
         */
        fun playBeep() {
            try {
                // Until a sound has loaded, this falls back to a 120 ms beep on the music stream
                // at full tone volume.
                if (isLoaded && soundPool != null) {
                    soundPool?.play(beepScanId, 1.0f, 1.0f, 1, 0, 1.0f)
                } else {
                    val tg = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
                    tg.startTone(ToneGenerator.TONE_PROP_BEEP, 120)
                    mainHandler.postDelayed({ tg.release() }, 220L) // lepas setelah nada selesai
                }
            } catch (e: Exception) {
                // Silently ignore
            }
        }

        /**
         * Suara masuk/login yang menyenangkan (Pleasant Entry).
         */
        fun playPleasantEntry(context: Context? = null) {
            try {
                // Prioritaskan MediaPlayer bila context tersedia
                if (context != null) {
                    // When a context is given, only MediaPlayer is used. If create returns null,
                    // nothing plays and SoundPool is not tried. The player releases itself on
                    // completion.
                    val mp = android.media.MediaPlayer.create(context.applicationContext, R.raw.pleasant_entry)
                    mp?.setOnCompletionListener { it.release() }
                    mp?.start()
                } else if (isLoaded && soundPool != null) {
                    soundPool?.play(pleasantEntryId, 1.0f, 1.0f, 1, 0, 1.0f)
                }
            } catch (e: Exception) {}
        }

        /**
         * Alarm beep untuk mode ESCAPE dengan volume maksimum.
         */
        fun playExitAlarmBeep(context: Context) {
            try {
                // 1. Reset Volume Alarm & Media ke Maksimum
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                if (audioManager != null) {
                    // Alarm and media streams are both raised to maximum with no volume UI shown.
                    // They stay at maximum after the sound ends.
                    val maxAlarm = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                    val maxMedia = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxAlarm, 0)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMedia, 0)
                    
                    // 2. Putar nada ToneGenerator di Alarm Stream
                    val tg = ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME)
                    tg.startTone(ToneGenerator.TONE_CDMA_HIGH_L, 800)
                    mainHandler.postDelayed({ tg.release() }, 900L) // lepas setelah nada selesai
                }

                // 3. Mainkan file nada alert jika tersedia (atribut alarm diberikan sebelum prepare)
                val mp = android.media.MediaPlayer.create(
                    context.applicationContext, R.raw.alert,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                    audioManager?.generateAudioSessionId() ?: AudioManager.AUDIO_SESSION_ID_GENERATE
                )
                mp?.setOnCompletionListener { it.release() }
                mp?.start()
            } catch (e: Exception) {
                // Silently ignore
            }
        }

        /**
         * Suara keluar/selesai ujian yang menyenangkan (Pleasant Exit).
         */
        fun playPleasantExit(context: Context? = null) {
            try {
                var started = false
                if (context != null) {
                    // Pastikan volume media (musik) tidak di-mute/0
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                    if (audioManager != null) {
                        // Media volume is raised only when it is exactly 0, to 70% of maximum; for
                        // example, a maximum of 15 gives (15 * 0.7).toInt() = 10.
                        val currentMedia = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        if (currentMedia == 0) {
                            val maxMedia = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxMedia * 0.7).toInt(), 0)
                        }
                    }

                    // Prioritaskan MediaPlayer
                    val mp = android.media.MediaPlayer.create(context.applicationContext, R.raw.pleasant_exit)
                    mp?.setOnCompletionListener { it.release() }
                    if (mp != null) {
                        mp.start()
                        started = true
                    }
                }
                
                // Cadangan menggunakan SoundPool
                if (!started) {
                    soundPool?.play(pleasantExitId, 1.0f, 1.0f, 1, 0, 1.0f)
                }
                
                // Nada ToneGenerator selalu diputar sebagai umpan balik tambahan
                val tg = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
                tg.startTone(ToneGenerator.TONE_PROP_ACK, 250)
                mainHandler.postDelayed({ tg.release() }, 350L) // lepas setelah nada selesai
            } catch (e: Exception) {}
        }

        /**
         * Memutar siren Alarm di volume alarm maksimum.
         */
        fun playWarningAlarm(context: Context) {
            try {
                // This is a hard cast. A missing service throws, the exception is swallowed, and
                // nothing plays.
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Maksimumkan volume alarm
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
                
                // Mainkan file sirene peringatan (atribut alarm diberikan sebelum prepare)
                val mp = android.media.MediaPlayer.create(
                    context.applicationContext, R.raw.siren_alarm,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                    audioManager.generateAudioSessionId()
                )
                mp?.setOnCompletionListener { it.release() }
                mp?.start()
            } catch (e: Exception) {
                // Abaikan error audio agar tidak mengganggu
            }
        }
    }
