/*
 * Holds the player settings as an immutable value built through a fluent Builder. Each setter
 * stores one value and returns the same Builder, and build copies every field into a new
 * PlayerConfig whose fields are final. Values not set keep the Builder's defaults, so
 * newBuilder().build() gives the IjkPlayer kernel, landscape orientation, audio mode and caching
 * off, scale type 0, both volumes 1.0 and a 512 MiB, 100-file cache limit.
 */
package com.valrivel.lib_video;

import com.valrivel.lib_video.constant.PlayerConstants.KERNEL;
import com.valrivel.lib_video.constant.PlayerConstants.PLAYER_SCREEN_ORIENTATION;

public class PlayerConfig {
    public final String playerKernel;
    public final String playerScreenOrientation;
    public final boolean playerAudioMode;
    public final boolean playerCacheEnable;   //是否需要缓存
    public final int playerScreenScaleType;
    public final float playerLeftVolume;
    public final float  playerRightVolume;
    public final long cacheMaxSize;       //最大缓存
    public final int cacheCount;          //最大缓存文件个数



    public static Builder newBuilder() {
        return new Builder();
    }
    /**
     * Private, so instances come only from Builder.build. It reads the builder's fields once, so
     * later setter calls on the same builder do not change this config.
     */
    private PlayerConfig(Builder builder){
            playerKernel = builder.playerkernel;
            playerScreenOrientation = builder.playerScreenOrientation;
            playerAudioMode = builder.audioMode;
            playerCacheEnable = builder.cacheEnable;
            playerScreenScaleType = builder.screenScaleType;
            playerLeftVolume = builder.leftVolume;
            playerRightVolume = builder.rightVolume;
            cacheMaxSize = builder.cacheMaxSize;
            cacheCount = builder.cacheCount;
    }

    public static final class Builder{
        private String playerkernel = KERNEL.IjkPlayer;
        private String  playerScreenOrientation = PLAYER_SCREEN_ORIENTATION.LandScape;
        private boolean audioMode = false;
        private boolean cacheEnable = false;
        private int screenScaleType = 0;
        private float leftVolume = 1.0F;
        private float rightVolume = 1.0F;
        /**
         * 512 * 1024 * 1024 is 536870912 bytes, computed in int and then widened to long; the
         * product fits in int, but raising a factor far enough would overflow before the widening.
         */
        private long cacheMaxSize = 512 * 1024 * 1024;
        private int cacheCount = 100;

        public Builder setPlayerKernel(String kernel){
            this.playerkernel = kernel;
            return this;
        }

        public Builder setScreenOrientation(String screen_orientation){
            this.playerScreenOrientation = screen_orientation;
            return this;
        }

        public Builder setAudioModeEnable(boolean audioMode){
            this.audioMode = audioMode;
            return this;
        }

        public Builder setCacheEnable(boolean cacheEnable){
            this.cacheEnable = cacheEnable;
            return this;
        }

        public Builder setScreenScaleType(int screenScaleType){
            this.screenScaleType = screenScaleType;
            return this;
        }

        public Builder setLeftVolume(float leftVolume){
            this.leftVolume = leftVolume;
            return this;
        }

        public Builder setRightVolume(float rightVolume){
            this.rightVolume = rightVolume;
            return this;
        }

        public Builder setCacheMaxSize(long maxSize){
            this.cacheMaxSize = maxSize;
            return this;
        }

        public Builder setCacheMaxCount(int count){
            this.cacheCount = count;
            return this;
        }

        /**
         * Each call creates a new PlayerConfig, so one builder can produce several configs that
         * differ only by the setters called in between.
         */
        public PlayerConfig build(){
            return new PlayerConfig(this);
        }
    }
}
