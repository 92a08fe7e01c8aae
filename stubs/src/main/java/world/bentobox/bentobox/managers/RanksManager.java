package world.bentobox.bentobox.managers;

/** Stand-in for BentoBox's RanksManager: the rank values a hook compares against. */
public class RanksManager {
    public static final int COOP_RANK = 200;
    public static final int MEMBER_RANK = 500;
    public static final int OWNER_RANK = 1000;
}
