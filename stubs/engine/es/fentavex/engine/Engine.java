/*
 * Stand-in for the native engine, Hydra's C++ half, which is not rebuilt here. The shadows beside
 * this class play its natives under Robolectric; each call that reaches the engine is recorded
 * here with its arguments, for the start and the tests to read, and printed when printing is on.
 */
package es.fentavex.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Engine {

    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            String args = Arrays.deepToString(this.args);
            return name + "(" + args.substring(1, args.length() - 1) + ")";
        }
    }

    private static final List<Call> sCalls = new ArrayList<>();
    static boolean sPrinting;

    private Engine() {
    }

    static void record(String name, Object... args) {
        Call call = new Call(name, args);
        sCalls.add(call);
        if (sPrinting) {
            System.out.println("engine <- " + call);
        }
    }

    static void reset() {
        sCalls.clear();
    }

    /** The names of every call so far, in order. */
    public static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Call call : sCalls) {
            names.add(call.name);
        }
        return names;
    }

    /** The arguments of each call of this name, in order. */
    public static List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Call call : sCalls) {
            if (call.name.equals(name)) {
                found.add(call.args);
            }
        }
        return found;
    }
}
