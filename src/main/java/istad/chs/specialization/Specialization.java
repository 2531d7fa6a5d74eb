package istad.chs.specialization;

/**
 * What kind of firm the application runs for. System property oasis.rep=true: a manufacturers'
 * representative, whose orders are placed with a manufacturer; otherwise not (the default).
 */
public class Specialization
{
    static final Specialization instance = new Specialization();

    public static Specialization getApplication()
    {
        return instance;
    }

    /** True when system property oasis.rep is "true" (in any case). */
    public boolean isRep()
    {
        return Boolean.getBoolean("oasis.rep");
    }
}
