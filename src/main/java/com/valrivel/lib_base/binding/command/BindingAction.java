/*
 * A single-method interface, so a view model can pass a lambda or method reference as a command's
 * action.
 */
package com.valrivel.lib_base.binding.command;

/**
 * An action without arguments that a {@link BindingCommand} runs.
 */
public interface BindingAction {
    void call();
}
