// Stand-in for Media3's Player: what a PlayerView shows (i2.c0_2).
package androidx.media3.common;

public interface Player {
}
