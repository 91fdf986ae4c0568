package blob.peq;

/**
 * What an EQ's response curve is drawn from: its filters, each filter's mode and gains.
 */
public interface EqResponse {
    /**
     * Takes the filter together with the band index it is asked about.
     */
    int getMode(Filter filter, int band);

    float getGain(int first, int second);

    Filter[] getFilters();
}
