package welredex.message.repository;

import welredex.common.ChainedException;
import welredex.common.DefaultResourceBundle;

/**
 * Thrown by FlattenPrimitiveHelper when a value cannot be flattened or a flattened form cannot be
 * read back.
 */
public class FlattenPrimitiveException
	extends ChainedException
{
	public FlattenPrimitiveException(DefaultResourceBundle.LocalizableMessage lmsg)
	{
		super(lmsg);
	}

	public FlattenPrimitiveException(DefaultResourceBundle.LocalizableMessage lmsg, Throwable nested)
	{
		super(lmsg, nested);
	}
}
