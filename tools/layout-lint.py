#!/usr/bin/env python3
"""Lists layout faults that leave views 0 px, stacked or off the screen (issue: screens usable on 360x740 dp):
 - a LinearLayout with two or more children and no android:orientation (they line up side by side);
 - a child that is match_parent along its LinearLayout's orientation, with no weight, ahead of visible siblings;
 - three or more children with no place (gravity, rules, constraints) in a FrameLayout, RelativeLayout or ConstraintLayout.
Usage: tools/layout-lint.py [layout.xml ...]   (default: src/main/res/layout/*.xml)"""
import glob, sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
APP = '{http://schemas.android.com/apk/res-auto}'
FRAMES = ('FrameLayout', 'RelativeLayout', 'ConstraintLayout', 'CoordinatorLayout')

def name(e):
    return e.tag.split('.')[-1]

def where(e):
    return e.get(A + 'id', name(e))

def placed(c, parent):
    keys = c.attrib.keys()
    if parent.endswith('FrameLayout') or parent == 'CoordinatorLayout':
        return A + 'layout_gravity' in keys
    if parent == 'RelativeLayout':
        return any(k.startswith(A + 'layout_') and k not in (A + 'layout_width', A + 'layout_height')
                   and not k.startswith(A + 'layout_margin') for k in keys)
    return any(k.startswith(APP + 'layout_constraint') for k in keys)

def lint(path):
    out = []
    for e in ET.parse(path).getroot().iter():
        kids = [c for c in e if c.get(A + 'visibility') != 'gone' and c.tag not in ('requestFocus', 'include', 'merge')]
        n = name(e)
        if n == 'LinearLayout' and len(kids) >= 2:
            o = e.get(A + 'orientation')
            if o is None:
                out.append('%s: LinearLayout %s has %d children and no orientation' % (path, where(e), len(kids)))
            dim = A + ('layout_height' if o == 'vertical' else 'layout_width')
            for i, c in enumerate(kids[:-1]):
                if c.get(dim) in ('match_parent', 'fill_parent') and not c.get(A + 'layout_weight'):
                    out.append('%s: %s is match_parent ahead of %d siblings in %s' % (path, where(c), len(kids) - i - 1, where(e)))
        if n in FRAMES or n.endswith('FrameLayout'):
            loose = [c for c in kids if not placed(c, n)]
            if len(loose) >= 3:
                out.append('%s: %d children with no place in %s %s' % (path, len(loose), n, where(e)))
    return out

if __name__ == '__main__':
    files = sys.argv[1:] or sorted(glob.glob('src/main/res/layout*/*.xml'))
    found = [line for f in files for line in lint(f)]
    print('\n'.join(found))
    print('%d findings in %d files' % (len(found), len({l.split(':')[0] for l in found})), file=sys.stderr)
