// ==================== Stage: the room table ====================
/**
 * The room table. Each room id (floor * 100 + map column) has 24 cells: cells 0..20 hold the zone
 * code of each 35-pixel column (playerX / 35), cell 21 the scene type and cells 22 and 23 the
 * enemies' start x. Rooms not listed read 0 everywhere.
 */
public final class Stage {

    /** Zone codes. */
    static final int EXIT_RIGHT = 1, EXIT_LEFT = 2, STOP_LEFT = -1, STOP_RIGHT = -2;
    static final int DOWN = 3, UP = 4, BOTH = 5, DOWN2 = 6, UP2 = 7;

    /** Kinds of room ends passed to room(); a gate is a right stop the game opens later. */
    static final int STOP = 0, EXIT = 1, GATE = 2;

    /** Cells indexed [floor][map column][cell]. */
    int[][][] cells = new int[8][11][24];

    public Stage() {
        room(0, STOP, EXIT, 0, 0);
        room(1, EXIT, EXIT, 0, 0);
        room(2, EXIT, EXIT, 14, DOWN);
        room(3, EXIT, STOP, 0, 0);

        room(100, STOP, EXIT, 9, DOWN);
        room(101, EXIT, EXIT, 0, 0);
        room(102, EXIT, EXIT, 14, UP);
        room(103, EXIT, EXIT, 9, DOWN);
        room(104, EXIT, STOP, 0, 0);
        room(106, STOP, EXIT, 0, 0);
        room(107, EXIT, EXIT, 9, DOWN);
        room(108, EXIT, STOP, 0, 0);

        room(200, STOP, EXIT, 9, BOTH);
        room(201, EXIT, EXIT, 0, 0);
        room(202, EXIT, EXIT, 0, 0);
        room(203, EXIT, EXIT, 9, BOTH);
        room(204, EXIT, EXIT, 14, DOWN);
        room(205, EXIT, GATE, 0, 0);
        room(206, EXIT, EXIT, 0, 0);
        room(207, EXIT, EXIT, 9, UP);
        room(208, EXIT, EXIT, 0, 0);
        room(209, EXIT, EXIT, 0, 0);
        room(210, EXIT, STOP, 14, DOWN2);

        room(300, STOP, EXIT, 9, UP);
        room(301, EXIT, EXIT, 0, 0);
        room(302, EXIT, EXIT, 0, 0);
        room(303, EXIT, EXIT, 9, UP);
        room(304, EXIT, STOP, 14, BOTH);
        room(305, STOP, EXIT, 9, DOWN);
        room(306, EXIT, EXIT, 0, 0);
        room(307, EXIT, EXIT, 0, 0);
        room(308, EXIT, EXIT, 0, 0);
        room(309, EXIT, EXIT, 0, 0);
        room(310, EXIT, STOP, 14, UP);

        room(400, STOP, EXIT, 0, 0);
        room(401, EXIT, EXIT, 0, 0);
        room(402, EXIT, EXIT, 9, DOWN);
        room(403, EXIT, EXIT, 0, 0);
        room(404, EXIT, STOP, 14, UP);
        room(405, STOP, EXIT, 9, UP);
        room(406, EXIT, EXIT, 0, 0);
        room(407, EXIT, EXIT, 0, 0);
        room(408, EXIT, EXIT, 0, 0);
        room(409, EXIT, EXIT, 0, 0);
        room(410, EXIT, STOP, 14, UP2);

        room(502, STOP, STOP, 9, BOTH);

        room(602, STOP, GATE, 9, UP);
        room(603, EXIT, EXIT, 14, DOWN);
        room(604, EXIT, EXIT, 0, 0);
        room(605, EXIT, EXIT, 14, DOWN);
        room(606, EXIT, EXIT, 0, 0);
        room(607, EXIT, GATE, 0, 0);
        room(608, EXIT, STOP, 0, 0);

        room(702, STOP, EXIT, 0, 0);
        room(703, EXIT, EXIT, 14, UP);
        room(704, EXIT, EXIT, 0, 0);
        room(705, EXIT, EXIT, 14, UP);
        room(706, EXIT, EXIT, 0, 0);
        room(707, EXIT, STOP, 0, 0);

        // the boss room
        setCell(608, 21, 53);
        setCell(608, 22, 450);
    }

    /**
     * Fills one room: its left and right ends (STOP, EXIT or GATE), an optional elevator code at
     * column col (col 0 means none), and its scene: 0 with no enemies for rooms 0..3, otherwise
     * 51 (enemy at 400) for even rooms and 52 (enemies at 300 and 560) for odd ones.
     */
    private void room(int id, int left, int right, int col, int code) {
        int[] c = cells[id / 100][id % 100];
        c[0] = left == EXIT ? EXIT_LEFT : STOP_LEFT;
        if (right == EXIT) {
            c[20] = EXIT_RIGHT;
        } else {
            c[19] = STOP_RIGHT;
            c[20] = right == GATE ? 0 : STOP_RIGHT;
        }
        if (col != 0) {
            c[col] = code;
        }
        if (id < 100) {
            return; // scene 0, no enemies
        }
        if (id % 2 == 0) {
            c[21] = 51;
            c[22] = 400;
        } else {
            c[21] = 52;
            c[22] = 300;
            c[23] = 560;
        }
    }

    /** Returns one cell of a room. */
    public int lookup(int room, int column) {
        return cells[room / 100][room % 100][column];
    }

    /** Rewrites one cell of a room; used to open the gates. */
    public void setCell(int room, int column, int value) {
        cells[room / 100][room % 100][column] = value;
    }
}
