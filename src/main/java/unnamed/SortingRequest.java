/*
 * A JUnit Request that wraps another request and sorts the runner's tests with a comparator. The
 * sorting happens each time getRunner is called.
 */
package unnamed;

import java.util.Comparator;

import org.junit.runner.Description;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runner.manipulation.Sorter;

public class SortingRequest extends Request {
    private final Request delegate;
    private final Comparator<Description> comparator;

    public SortingRequest(Request request, Comparator<Description> comparator) {
        this.delegate = request;
        this.comparator = comparator;
    }

    @Override
    public Runner getRunner() {
        Runner runner = delegate.getRunner();
        Sorter sorter = new Sorter(comparator);
        // Sorter.apply sorts the runner in place when it is Sortable and otherwise leaves it
        // unchanged; the same runner is returned either way.
        sorter.apply(runner);
        return runner;
    }
}
