public final class Vehicle {
    int frameCount;
    int x;
    int delay;
    int state;
    int stepCounter;
    int travelled;
    int pos;
    int code;
    int phaseTimer;
    int direction;
    int cooldownTimer;
    int moving;
    int offsetX;
    int offsetY;
    int secondaryTimer;
    int primaryTimer;
    boolean paused;
    Chicago40 game;

    public Vehicle(Chicago40 game) {
        this.game = game;
    }

    final void reset() {
        moving = 0;
        state = 1;
        paused = false;
        cooldownTimer = 0;
    }

    // ── Overlap check: on a hit the target loses 1 health and changes pose ──
    private void checkCollision() {
        // A hit needs walkPos above pos - 22 and no higher than pos.
        if (pos + 1 > game.canvas.walkPos && pos + 8 < game.canvas.walkPos + 30) {
            if (game.canvas.pose == 4 || game.canvas.pose == 9 || game.canvas.pose == 8 || game.canvas.pose == 3) {
                return;
            }
            if (game.canvas.pose == 2 || game.canvas.pose == 7) {
                // In poses 2 and 7 only code 77 hits
                if (code != 77) {
                    return;
                }
                game.canvas.health--;
                GameCanvas target = game.canvas;
                target.pose = (direction == 0) ? 8 : 3;
                game.canvas.animFrame = 0;
                return;
            }
            game.canvas.health--;
            GameCanvas target = game.canvas;
            target.pose = (direction == 0) ? 8 : 3;
            game.canvas.animFrame = 0;
        }
    }

    final void update() {
        int i;

        // ── Start moving when the target is within 50 units ──
        if (moving == 0 && state != 4 && state != 9 && state != 8 && state != 3
                && !paused && game.canvas.transitionMode == 0) {

            // Target ahead gives state 5, or 7 if it was 2; target behind gives state 0, or 2 if
            // it was 7.
            if (x - game.canvas.walkPos > 0 && x - game.canvas.walkPos < 50) {
                moving = 1;
                if (state == 2) {
                    state = 7;
                } else if (state != 7) {
                    state = 5;
                }
                phaseTimer = 1;
            } else if (x - game.canvas.walkPos > -50 && x - game.canvas.walkPos < 0) {
                moving = 1;
                if (state == 7) {
                    state = 2;
                } else if (state != 2) {
                    state = 0;
                }
                phaseTimer = 1;
            }
        }

        // ── Pause countdown, otherwise advance the chained timers ──
        if (paused) {
            if ((++cooldownTimer) == 15) {
                cooldownTimer = 0;
                paused = false;
            }
        } else if (moving != 0) {
            // phaseTimer reaching 4 starts secondaryTimer, which at 3 starts primaryTimer, which
            // at 10 ends the move and pauses for 15 ticks. The blocks run in reverse order, so a
            // timer started this tick first advances on the next.
            i = primaryTimer;
            if (i > 0) {
                if ((primaryTimer = i + 1) == 10) {
                    primaryTimer = 0;
                    moving = 0;
                    paused = true;
                    offsetY = 0;
                } else {
                    // offsetY shifts 5 per tick for 8 ticks, reaching 40, before resetting to 0.
                    offsetY = (direction == 0) ? (offsetY + 5) : (offsetY - 5);
                }
            }
            if (secondaryTimer > 0) {
                if ((++secondaryTimer) == 3) {
                    primaryTimer++;
                }
                offsetX = (direction == 0) ? (offsetX + 5) : (offsetX - 5);
                if (secondaryTimer == 10) {
                    secondaryTimer = 0;
                    offsetX = 0;
                }
            }
            if (phaseTimer > 0) {
                if ((++phaseTimer) == 4) {
                    secondaryTimer++;
                }
                // pos shifts 9 times, 45 units in all, with a hit test after each shift, then
                // resets at phaseTimer 10.
                pos = (direction == 0) ? (pos + 5) : (pos - 5);
                checkCollision();
                if (phaseTimer == 10) {
                    phaseTimer = 0;
                    pos = 0;
                }
            }
        }

        // ── Every 10 ticks: while paused, randomly switch state ──
        if ((++frameCount) == 10) {
            // nextInt() % 2 is -1, 0 or 1, so abs gives an even chance of 0.
            if (paused && Math.abs(game.canvas.rng.nextInt() % 2) == 0) {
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
            // stepCounter is also the states 3 and 8 countdown.
            if ((++stepCounter) == 12) {
                stepCounter = 0;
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

        // ── States 3 and 8 move on to 4 and 9 once the delay has run out ──
        if (state == 3 || state == 8) {
            // Checked every 5 ticks; state stays 3 or 8 while delay is above 0.
            if ((++stepCounter) == 5) {
                if (delay <= 0) {
                    state = (state == 3) ? 4 : 9;
                    if (game.canvas.roomId == 608) game.canvas.returnToMenu = true;
                }
                stepCounter = 0;
            }
        }
    }
}
