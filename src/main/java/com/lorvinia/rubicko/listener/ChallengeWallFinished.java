/*
 * Callback with one no-argument method, used to signal that the challenge wall is finished.
 */
package com.lorvinia.rubicko.listener;

public interface ChallengeWallFinished {
    void onChallengeWallCompleted();
}
