#!/usr/bin/env python3
"""Flattens the dependency closure of Android libraries (AARs) for the pom.

Google's POMs name AAR dependencies without <type>aar</type>, so Maven cannot
resolve AAR trees transitively. This walks the POMs itself (fetching each with
`mvn dependency:get`, the ordinary client), takes the highest version of each
library (as Gradle does), and prints
  1. <artifactItem> lines for maven-dependency-plugin:copy, dependents before
     their dependencies (= aapt resource priority, first wins), and
  2. <dependency> lines for the plain jars the AARs need.
Usage: tools/aar-closure.py G:A:V [G:A:V ...] [--test G:A:V ...] [--pin G:A:V ...]
com.android.support:* dependencies are reported and skipped (pre-AndroidX).
--pin keeps that version whatever the POMs ask for (androidx.core below 1.7 for aapt v1).
"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'

def vkey(v):
    return [(0, int(x), '') if x.isdigit() else (1, 0, x) for x in re.split(r'[.\-]', v)]

def pom(g, a, v):
    p = f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    if not os.path.exists(p):
        subprocess.run(['mvn', '-B', '-q', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom',
                        '-Dtransitive=false'], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    if not os.path.exists(p):
        sys.exit(f'cannot fetch POM of {g}:{a}:{v}')
    root = ET.parse(p).getroot()
    pk = root.findtext(NS + 'packaging') or 'jar'
    deps = []
    for d in (root.find(NS + 'dependencies') or []):
        scope = d.findtext(NS + 'scope') or 'compile'
        if scope in ('test', 'provided', 'system', 'import') or d.findtext(NS + 'optional') == 'true':
            continue
        dv = (d.findtext(NS + 'version') or '').strip('[]')
        dg, da = d.findtext(NS + 'groupId'), d.findtext(NS + 'artifactId')
        if not dv or '$' in dv:
            continue
        deps.append((dg, da, dv))
    return pk, deps

def main(argv):
    roots, test, cur, pins = [], set(), None, {}
    for x in argv:
        if x in ('--test', '--pin'):
            cur = x[2:]; continue
        g, a, v = x.split(':')
        if cur == 'pin':
            pins[(g, a)] = v; continue
        roots.append((g, a, v))
        if cur == 'test':
            test.add((g, a))
    best, info, skipped = {}, {}, set()
    for g, a, v in roots:
        best[(g, a)] = pins.get((g, a), v)
    changed = True
    while changed:
        changed = False
        for (g, a), v in list(best.items()):
            if (g, a, v) in info:
                continue
            info[(g, a, v)] = pom(g, a, v)
            changed = True
            for dg, da, dv in info[(g, a, v)][1]:
                if dg == 'com.android.support':
                    skipped.add(f'{dg}:{da}:{dv} (needed by {g}:{a})'); continue
                if (dg, da) in pins:
                    dv = pins[(dg, da)]
                if (dg, da) not in best or vkey(dv) > vkey(best[(dg, da)]):
                    best[(dg, da)] = dv; changed = True
    # test-only = reachable only from --test roots
    def reach(starts):
        seen, stack = set(), list(starts)
        while stack:
            ga = stack.pop()
            if ga in seen: continue
            seen.add(ga)
            for dg, da, _ in info[(ga[0], ga[1], best[ga])][1]:
                if (dg, da) in best: stack.append((dg, da))
        return seen
    main_set = reach([(g, a) for g, a, _ in roots if (g, a) not in test])
    # order: dependents before dependencies (reverse DFS post-order from the roots)
    order, seen = [], set()
    def dfs(ga):
        if ga in seen: return
        seen.add(ga)
        for dg, da, _ in info[(ga[0], ga[1], best[ga])][1]:
            if (dg, da) in best: dfs((dg, da))
        order.append(ga)
    for g, a, _ in reversed(roots): dfs((g, a))
    order.reverse()
    n = 0
    print('<!-- artifactItems (maven-dependency-plugin copy) -->')
    for g, a in order:
        v = best[(g, a)]
        if info[(g, a, v)][0] != 'aar': continue
        n += 1
        d = '${aar.dir}' if (g, a) in main_set else '${aar.test.dir}'
        print(f'<artifactItem><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
              f'<type>aar</type><outputDirectory>{d}</outputDirectory><destFileName>{2*n:03d}-{a}.aar</destFileName></artifactItem>')
    print('<!-- plain jars the AARs need -->')
    for g, a in sorted(order):
        v = best[(g, a)]
        if info[(g, a, v)][0] == 'aar': continue
        scope = '' if (g, a) in main_set else '<scope>test</scope>'
        print(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{scope}</dependency>')
    for s in sorted(skipped):
        print(f'<!-- skipped pre-AndroidX dependency: {s} -->')

if __name__ == '__main__':
    main(sys.argv[1:])
