/*
 * Runs a linked list of steps built by a subclass. check builds the chain and starts the head.
 * Each step starts its successor from inside complete, so the chain moves forward only as steps
 * report back, and it may run across threads and callbacks.
 */
package app.base;

import android.util.Log;

/**
 * Runs steps one after another: a step that completes with result 1 starts the next one; any
 * other result ends the chain.
 */
public abstract class TaskChain {
    public static final int RESULT_OK = 1;

    public abstract TaskStep buildChain();

    public void check() {
        TaskStep first = buildChain();
        // A null head means there is nothing to run, so check returns without doing anything.
        if (first != null) {
            first.start();
        }
    }

    public abstract static class TaskStep {
        public TaskStep next;

        public abstract int getId();

        public abstract void start();

        public void setNext(TaskStep next) {
            this.next = next;
        }

        /**
         * arg is only logged. The next step starts on the thread that called complete, before
         * complete returns. A step with no next ends the chain even when its result is RESULT_OK.
         */
        public void complete(int result, int arg) {
            Log.d("TaskChain", "step " + getId() + " result " + result + " arg " + arg);
            if (result == RESULT_OK && next != null) {
                next.start();
            }
        }
    }
}
