package annotation.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the observers of a source and tells each of them of the source's
 * events. Observers may add or remove themselves while being notified.
 *
 * @param <S> the type of the observed source
 * @param <E> the type of the events
 */
public class ObserverRegistry<S, E>
{
    /**
     * Is told of the events of a source.
     */
    public interface Observer<S, E>
    {
        void stateChanged(S source, E event);
    }

    private final List<Observer<S, E>> observers = new CopyOnWriteArrayList<Observer<S, E>>();

    public void addObserver(Observer<S, E> observer)
    {
        observers.add(observer);
    }

    public void removeObserver(Observer<S, E> observer)
    {
        observers.remove(observer);
    }

    public void notifyObservers(S source, E event)
    {
        for (Observer<S, E> observer : observers)
        {
            observer.stateChanged(source, event);
        }
    }

    public void destroy()
    {
        observers.clear();
    }
}
