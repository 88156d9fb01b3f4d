// Stand-in for Google UMP's FormError: the stand-in's consent flow does not fail, so none is made.
package com.google.android.ump;

public class FormError
{
}
