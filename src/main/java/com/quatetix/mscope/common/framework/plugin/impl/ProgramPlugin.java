/*
 * Runs an external program whose command line comes from the plugin context. resolveCommand finds
 * the command under a configurable context key, optionally reading a bean property from the object
 * stored there. execute then splits the command into a program path and arguments and launches it.
 * If the path names an existing file, the program runs in that file's directory; otherwise the
 * whole string goes straight to exec. I/O failures are logged, not rethrown.
 */
package com.quatetix.mscope.common.framework.plugin.impl;

import annotation.actions.AbstractPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * This plugin is used to execute an extenal program on the local machine.
 * It will use the path from the configuration, or if one is specified in the
 * context for this plugin it will try to use that one.
 * Will write to log if the specified program did not exist.
 */
public class ProgramPlugin extends AbstractPlugin
{
    private static final Logger logger = Logger.getLogger(ProgramPlugin.class);

    public void execute(Map<String, Object> context) throws Exception
    {
        String command = resolveCommand(context);

        if(command != null && command.length() > 0)
        {
            logger.debug("Execute program: " + command);

            try
            {
                // The first '|' separates the program path from its arguments, and the loop below
                // rejoins any later pieces with '|'; for example, "bin/tool|-a x|y" gives the path
                // "bin/tool" and the arguments "-a x|y".
                String[] executableCommand = command.split("\\|");
                File programFile = new File(executableCommand[0]);

				String arguments = "";
				if (executableCommand.length > 1)
				{
					arguments = executableCommand[1];
					for (int i = 2 ; i < executableCommand.length ; i++)
					{
						arguments += "|" + executableCommand[i];
					}
				}

				String commandStr = programFile.getPath() + " " + arguments;
				logger.debug("Command: " + commandStr);

				String trimmedArguments = arguments.trim();
				// Arguments are split on runs of whitespace, so quoting does not group them; blank
				// arguments leave only the program path in commandArray.
				String[] argumentTokens = trimmedArguments.length() > 0 ? trimmedArguments.split("\\s+") : new String[0];
				String[] commandArray = new String[argumentTokens.length + 1];
				commandArray[0] = programFile.getPath();
				System.arraycopy(argumentTokens, 0, commandArray, 1, argumentTokens.length);

                if(!programFile.exists())
                {
                    logger.warn("Program does not exist, trying to launch it directly");
					Runtime.getRuntime().exec(commandStr);
                }
                else
                {
                    File executingDirectory = programFile.getParentFile();

                    if(logger.isDebugEnabled())
                    {
                        logger.debug("Executed in directory: " + executingDirectory.getPath());
                    }

					// The null environment makes the child process inherit this process's
					// environment.
					Runtime.getRuntime().exec(commandArray, null, executingDirectory);
                }
            }
            catch (IOException e)
            {
                logger.error("Program could not be executed: " + command);
                logger.error("Exec returned error: " + e.getMessage());
            }
        }
    }

    private String resolveCommand(Map<String, Object> context)
    {
        String key = configuration.getString("Program.Executable.Path.Context.Key",
            "Program.Executable.Path");
        String property = configuration.getString("Program.Executable.Path.Context.Property",
            (String)null);

	    String value = null;
        Object registered = context.get(key);

        // With a property configured, BeanUtils reads it from the registered object; on failure
        // value stays null, so execute launches nothing.
        if(property != null)
        {
            try
            {
                value = BeanUtils.getProperty(registered, property);
            }
		    catch(Exception e)
        	{
                logger.error("Unable to extract reference: [Key=" + key +
				    "] [Property=" + property + "]");
        	}
		}
		else
		{
			// Without a property, the registered object itself is cast to the command string.
			value = (String)registered;
		}

        return value;
    }
}
