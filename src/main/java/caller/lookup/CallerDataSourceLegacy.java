package caller.lookup;

/** Chosen below API 18, which this build does not run on; it reads the phone book as V18 does. */
public class CallerDataSourceLegacy extends CallerDataSourceV18 {
}
