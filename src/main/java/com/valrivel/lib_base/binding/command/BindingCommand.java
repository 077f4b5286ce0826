/*
 * Wraps one BindingAction so that layouts can fire it through execute.
 */
package com.valrivel.lib_base.binding.command;

/**
 * A command that a view model exposes to its layout (for example pull-to-refresh); the binding
 * adapters run it when the view fires.
 */
public class BindingCommand {

    private final BindingAction action;

    public BindingCommand(BindingAction action) {
        this.action = action;
    }

    public void execute() {
        // A command built with a null action does nothing when the view fires, instead of
        // throwing.
        if (action != null) {
            action.call();
        }
    }
}
