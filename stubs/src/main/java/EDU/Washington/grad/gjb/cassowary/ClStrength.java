// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/**
 * Strength of a constraint: required ones must hold; strong, medium and weak ones are preferences
 * compared lexicographically (any amount of a strong error outweighs every medium and weak one).
 */
public class ClStrength {
    public static final ClStrength required = new ClStrength("required", 0);
    public static final ClStrength strong = new ClStrength("strong", 1);
    public static final ClStrength medium = new ClStrength("medium", 2);
    public static final ClStrength weak = new ClStrength("weak", 3);

    private final String name;
    /** 0 = required, then 1..3 from the strongest preference to the weakest. */
    final int level;

    /**
     * Private here, so only the four strengths above exist, unlike Cassowary, which also builds
     * strengths from symbolic weights.
     */
    private ClStrength(String name, int level) {
        this.name = name;
        this.level = level;
    }

    boolean isRequired() {
        return level == 0;
    }

    public String toString() {
        return name;
    }
}
