/*
 * A string-keyed state machine driven by reflection: a subclass registers states with optional
 * entry and exit Methods, attaches events to each state and then feeds events in by name. on_event
 * posts to m_ui_handler so dispatch runs on that Handler's thread; on_event_sync finds the current
 * state, runs the event's Method on this machine, then moves to the event's target, calling the
 * old state's exit hook, the new state's entry hook and finally on_state_change. States must be
 * added before any event arrives, and every target name must already be registered.
 */
package com.obvalin.teatalkavsdk;

import android.os.Handler;

import com.obvalin.teatalk.utils.Trace;

import java.lang.reflect.Method;
import java.util.HashMap;

public class STMachine
{
    static public class state
    {
        /**
         * into and outof may be null; when set, each is invoked on the machine with one String
         * argument.
         */
        public state(String state, Method into, Method outof)
        {
            m_state = state;
            m_into_state = into;
            m_outof_state = outof;
        }

        public void add_event(String event, String next, Method method)
        {
            // A second event with the same name replaces the first.
            m_events.put(event, new event(event, next, method));
        }

        public void on_outof_state(STMachine machine, String to_state)
        {
            if (m_outof_state == null)
            {
                return;
            }

            try
            {
                // Receives the name of the state being entered; exceptions from the reflective
                // call are printed and swallowed.
                m_outof_state.invoke(machine, to_state);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void on_into_state(STMachine machine, String from_state)
        {
            if (m_into_state == null)
            {
                return;
            }

            try
            {
                m_into_state.invoke(machine, from_state);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void on_event(STMachine machine, String event, Object msg)
        {
            // An event not registered on the current state is ignored apart from the log line, so
            // the machine stays where it is.
            event e = m_events.get(event);

            if (e != null)
            {
                e.on_event(machine, msg);
            }
            else
            {
                if (machine.log_open())
                {
                    Trace.F("state:" + m_state + " event: " + event + " not found!");
                }
            }
        }

        String m_state;

        HashMap <String, event> m_events = new HashMap<String, event>();

        Method m_into_state;

        Method m_outof_state;
    }

    public void resetLooper()
    {
        // new Handler() binds to the calling thread's Looper, so call this on the thread that
        // should run posted events.
        m_ui_handler = new Handler();
    }
    
    protected state add_state(String state, Method into, Method outof)
    {
        state s = new state(state, into, outof);
        m_states.put(state, s);

        // The first state added becomes the initial state without its entry hook being called.
        if (m_cur_state == null)
        {
            m_cur_state = state;
        }

        return s;
    }

    protected void on_event(final String event, final Object msg)
    {
        m_ui_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The current state is read when the Runnable runs, not when the event was posted.
                on_event_sync(event, msg);
            }
        });
    }

    protected void on_event_sync(final String event, final Object msg)
    {
        if (log_open())
        {
            Trace.F(m_cur_state + " -> " + event + " : " + msg);
        }

        state s = m_states.get(m_cur_state);

        s.on_event(this, event, msg);
    }

    private void invoke_event_method(Method method, Object msg)
    {
        try
        {
            // The event method takes one parameter matching msg; a failure is printed and the
            // transition still goes ahead.
            method.invoke(this, msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void switch_state(String state)
    {
        // Example: event "tick" on state "idle" with next state "idle" runs its method but fires
        // no exit hook, entry hook or on_state_change.
        if (state.equals(m_cur_state))
        {
            return;
        }

        state old = m_states.get(m_cur_state);

        old.on_outof_state(this, state);

        state news = m_states.get(state);

        // The entry hook is given the old name because m_cur_state changes only after both hooks
        // run, so inside either hook is_state still reports the old state.
        news.on_into_state(this, m_cur_state);

        if (log_open())
        {
            Trace.F("state change:" + m_cur_state + " --> " + state);
        }

        String from = m_cur_state;

        m_cur_state = state;

        on_state_change(from, state);
    }

    /**
     * Empty hook for subclasses, called after m_cur_state already holds the new state.
     */
    protected void on_state_change(String from, String to)
    {
    }

    protected boolean is_state(String state)
    {
        return m_cur_state.equals(state);
    }

    protected boolean log_open()
    {
        // Always true here; a subclass can override it to silence the Trace.F logging.
        return true;
    }

    private HashMap <String, state> m_states = new HashMap<String, state>();

    private String m_cur_state;
    
    /**
     * Created at construction, so it binds to the Looper of the constructing thread.
     */
    protected Handler m_ui_handler = new Handler();

    private static class event
    {
        String m_event;

        String m_next_state;

        Method m_method;

        public event(String event, String next_state, Method method)
        {
            m_event = event;
            m_next_state = next_state;
            m_method = method;
        }

        public void on_event(STMachine machine, Object p)
        {
            if (m_method != null)
            {
                machine.invoke_event_method(m_method, p);
            }
            // The switch happens even when m_method is null, so an event can be a pure transition.
            machine.switch_state(m_next_state);
        }
    }
}
