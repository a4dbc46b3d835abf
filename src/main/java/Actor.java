public final class Actor {
    int frameCount;
    int x;
    int lives;
    int state;
    int stateTimer;
    int travelled;
    int effectX1;
    int effectY;
    int shotTimer;
    int facing;
    int cooldownTimer;
    int shooting;
    int effectX2;
    int effectX3;
    int effectTimer1;
    int effectTimer2;
    boolean paused;
    Chicago240 game;

    public Actor(Chicago240 game) {
        this.game = game;
    }

    final void reset() {
        shooting = 0;
        state = 1;
        paused = false;
        cooldownTimer = 0;
    }

    // ── Overlap check: on a hit the target loses 1 health and changes pose ──
    private void checkCollision() {
        // A hit needs playerX above effectX1 - 22 and no higher than effectX1.
        if (effectX1 + 1 > game.secondScreen.playerX && effectX1 + 8 < game.secondScreen.playerX + 30) {
            if (game.secondScreen.playerState == 4 || game.secondScreen.playerState == 9 || game.secondScreen.playerState == 8 || game.secondScreen.playerState == 3) {
                return;
            }
            if (game.secondScreen.playerState == 2 || game.secondScreen.playerState == 7) {
                // In poses 2 and 7 only a crouched shot, at height 247, hits
                if (effectY != 247) {
                    return;
                }
                game.secondScreen.health--;
                game.secondScreen.playerState = (facing == 0) ? 8 : 3;
                game.secondScreen.actionTimer = 0;
                return;
            }
            game.secondScreen.health--;
            game.secondScreen.playerState = (facing == 0) ? 8 : 3;
            game.secondScreen.actionTimer = 0;
        }
    }

    final void tick() {
        // ── Start shooting when the target is within 50 units ──
        if (shooting == 0 && state != 4 && state != 9 && state != 8 && state != 3
                && !paused && game.secondScreen.rideState == 0) {

            // Target ahead gives state 5, or 7 if it was 2; target behind gives state 0, or 2 if
            // it was 7.
            if (x - game.secondScreen.playerX > 0 && x - game.secondScreen.playerX < 50) {
                shooting = 1;
                if (state == 2) {
                    state = 7;
                } else if (state != 7) {
                    state = 5;
                }
                shotTimer = 1;
            } else if (x - game.secondScreen.playerX > -50 && x - game.secondScreen.playerX < 0) {
                shooting = 1;
                if (state == 7) {
                    state = 2;
                } else if (state != 2) {
                    state = 0;
                }
                shotTimer = 1;
            }
        }

        // ── Pause countdown, otherwise advance the chained timers ──
        if (paused) {
            if ((++cooldownTimer) == 15) {
                cooldownTimer = 0;
                paused = false;
            }
        } else if (shooting != 0) {
            // shotTimer reaching 4 starts effectTimer1, which at 3 starts effectTimer2, which
            // at 10 ends the burst and pauses for 15 ticks. The blocks run in reverse order, so a
            // timer started this tick first advances on the next.
            if (effectTimer2 > 0) {
                if ((++effectTimer2) == 10) {
                    effectTimer2 = 0;
                    shooting = 0;
                    paused = true;
                    effectX3 = 0;
                } else {
                    // effectX3 shifts 5 per tick for 8 ticks, reaching 40, before resetting to 0.
                    effectX3 = (facing == 0) ? (effectX3 + 5) : (effectX3 - 5);
                }
            }
            if (effectTimer1 > 0) {
                if ((++effectTimer1) == 3) {
                    effectTimer2++;
                }
                effectX2 = (facing == 0) ? (effectX2 + 5) : (effectX2 - 5);
                if (effectTimer1 == 10) {
                    effectTimer1 = 0;
                    effectX2 = 0;
                }
            }
            if (shotTimer > 0) {
                if ((++shotTimer) == 4) {
                    effectTimer1++;
                }
                // effectX1 shifts 9 times, 45 units in all, then resets at shotTimer 10. Paint
                // stores the shot's origin at shotTimer 2, so the hit tests run after the shifts
                // from shotTimer 3.
                effectX1 = (facing == 0) ? (effectX1 + 5) : (effectX1 - 5);
                if (shotTimer > 2) checkCollision();
                if (shotTimer == 10) {
                    shotTimer = 0;
                    effectX1 = 0;
                }
            }
        }

        // ── Every 10 ticks: while paused, randomly switch state ──
        if ((++frameCount) == 10) {
            // nextInt() % 2 is -1, 0 or 1, so abs gives an even chance of 0.
            if (paused && Math.abs(game.secondScreen.random.nextInt() % 2) == 0) {
                if (state == 0 || state == 1) {
                    state = 2;
                } else if (state == 5 || state == 6) {
                    state = 7;
                }
            }
            frameCount = 0;
        }

        // ── States 1 and 6: walk back and forth over 48 units ──
        if (state == 1 || state == 6) {
            // stateTimer is also the states 3 and 8 countdown.
            if ((++stateTimer) == 12) {
                stateTimer = 0;
            }
            if (state == 6) {
                x -= 3;
                travelled += 3;
                // 16 steps of 3 make 48; exact equality holds only while travelled stays a
                // multiple of 3.
                if (travelled == 48) {
                    state = 1;
                    travelled = 0;
                }
            } else {
                x += 3;
                travelled += 3;
                if (travelled == 48) {
                    state = 6;
                    travelled = 0;
                }
            }
            return;
        }

        // ── States 3 and 8 move on to 4 and 9 once the lives have run out ──
        if (state == 3 || state == 8) {
            // Checked every 5 ticks; with lives left the hit ends standing, 0 or 5, so the boss
            // can be hit again.
            if ((++stateTimer) == 5) {
                if (lives <= 0) {
                    state = (state == 3) ? 4 : 9;
                    if (game.secondScreen.roomId == 608) game.secondScreen.finished = true;
                } else {
                    state = (state == 3) ? 0 : 5;
                }
                stateTimer = 0;
            }
        }
    }
}
